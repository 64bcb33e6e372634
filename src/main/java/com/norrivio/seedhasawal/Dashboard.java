/*
 * Shows the home screen after login or signup, with four tiles that each open WebviewActivity on a
 * portal page. onCreate hides the navigation bar and status bar and registers with OneSignal for
 * push notifications. It then reads the saved user ids from SharedConfig, and the tile listeners
 * later splice those ids into the page URLs. Each tile passes the page URL and a title to the next
 * screen as "url" and "title" extras.
 */
package com.norrivio.seedhasawal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrivio.seedhasawal.utils.SharedConfig;
import com.onesignal.OneSignal;

public class Dashboard extends AppCompatActivity {
    private static final String TAG = "DashboardActivity";
    /**
     * Each field is filled once in onCreate from SharedConfig, and the click listeners read userId
     * and panchayatId when they build URLs.
     */
    private String gramId, panchayatId, userMobile, userId;
    private SharedConfig sc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION hides the navigation bar until the user next touches the
        // screen.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Make Dashboard full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be set before any findViewById call, or those lookups would return null.
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayout lnrNews = findViewById(R.id.lnrNews);
        LinearLayout lnrComplainStatus = findViewById(R.id.lnrComplainStatus);
        LinearLayout lnrRegisterComplain = findViewById(R.id.lnrRegisterComplain);
        LinearLayout lnrSuggestions = findViewById(R.id.lnrSuggestions);

        sc = new SharedConfig(this);

        // Set Default Title
        toolbar.setTitle(R.string.app_name);

        gramId = sc.getUserGram();

        // In-focus notifications are still shown as system notifications, and the device is
        // unsubscribed while notifications are turned off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        panchayatId = sc.getUserPanchayat();
        userMobile = sc.getMobileNumber();
        userId = sc.getUserId();

        // An empty stored id is replaced by "1", so the URLs always have a value in that path
        // segment, for example .../complain/1/<panchayatId>.
        if (userId.equals("")) {
            userId = "1";
        }

        Log.d(TAG, userId);

        // Each tile listener builds its URL at click time, so it sees userId as it stands after
        // the fallback above.
        lnrNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dashboard.this, WebviewActivity.class);
                intent.putExtra("url", "https://civic-portal.example/users/news");
                intent.putExtra("title", getString(R.string.news));
                Dashboard.this.startActivity(intent);
                // The transition is overridden right after startActivity so that it applies to
                // this screen change.
                Dashboard.this.overridePendingTransition(R.anim.fade_out, R.anim.anim);
            }
        });

        lnrRegisterComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dashboard.this, WebviewActivity.class);
                // The user and panchayat ids become path segments, for example userId "7" and
                // panchayatId "3" give .../users/complain/7/3.
                intent.putExtra("url", "https://civic-portal.example/users/complain/" + userId + "/" + panchayatId);
                intent.putExtra("title", getString(R.string.registerComplain));
                Dashboard.this.startActivity(intent);
                Dashboard.this.overridePendingTransition(R.anim.fade_out, R.anim.anim);
            }
        });

        lnrComplainStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dashboard.this, WebviewActivity.class);
                intent.putExtra("url", "https://civic-portal.example/users/complain_status/" + userId + "/" + panchayatId);
                intent.putExtra("title", getString(R.string.complainstatus));
                Dashboard.this.startActivity(intent);
                Dashboard.this.overridePendingTransition(R.anim.fade_out, R.anim.anim);
            }
        });

        lnrSuggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dashboard.this, WebviewActivity.class);
                // Unlike the two complaint pages, the suggestions URL carries only the user id.
                intent.putExtra("url", "https://civic-portal.example/users/sujav/" + userId);
                intent.putExtra("title", getString(R.string.suggestions));
                Dashboard.this.startActivity(intent);
                Dashboard.this.overridePendingTransition(R.anim.fade_out, R.anim.anim);
            }
        });
    }
}
