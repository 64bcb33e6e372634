/*
 * Acts as a full-screen splash that decides where the app starts. After a 2.5 second delay it
 * reads the saved mobile number. With "0" it opens login; otherwise it re-checks the number with
 * the server. An ok reply opens Dashboard, and any other reply or error opens login. Each
 * navigation finishes the splash. isOnline is a static helper that the login and signup screens
 * also call.
 */
package com.norrivio.seedhasawal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrivio.seedhasawal.model.Responce;
import com.norrivio.seedhasawal.utils.Request;
import com.norrivio.seedhasawal.utils.SharedConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private SharedConfig sc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Make MainActivity full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        sc = new SharedConfig(MainActivity.this);
        // The Handler posts the routing step 2500 ms later on the thread that created it, so the
        // splash layout stays visible meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored mobile number of "0" is treated as "no one logged in", so the server
                // check is skipped.
                if(sc.getMobileNumber().equals("0")){
                    startLogin();
                }else{
                    checkCredential();
                }
            }
        }, 2500);

    }

    /**
     * finish removes the splash, so Back from the next screen leaves the app instead of returning
     * here.
     */
    private void startDashboard(){
        startActivity(new Intent(this, Dashboard.class));
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.anim);
    }

    private void startLogin(){
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.anim);
    }

    private void checkCredential(){
        // When offline, only a toast is shown and no navigation happens, so the app stays on the
        // splash screen.
        if (isOnline(this)) {
            try {
                Request.create().sendCredential("YOUR_APP_ID", sc.getMobileNumber()).enqueue(new Callback<Responce>() {
                    @Override
                    public void onResponse(Call<Responce> call, Response<Responce> response) {
                        if (response.isSuccessful()) {
                            // Success only reopens Dashboard; unlike login, nothing is saved to
                            // SharedConfig here.
                            if (response.body().getOk()) {
                                startDashboard();
                            } else {
                                Toast.makeText(MainActivity.this, "Mobile Number Not Registered!!", Toast.LENGTH_SHORT).show();
                                startLogin();

                            }
                        } else {
                            // HTTP errors are routed to onFailure, which shows a toast and falls
                            // back to login.
                            onFailure(call, new Exception(response.message()));
                        }

                    }

                    @Override
                    public void onFailure(Call<Responce> call, Throwable t) {
                        Toast.makeText(MainActivity.this, "Something went wrong, please try again!", Toast.LENGTH_SHORT).show();
                        startLogin();
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(MainActivity.this, "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. For example,
     * Wi-Fi connected with no mobile info gives true. Other network types are not consulted.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or wifi radio return no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
