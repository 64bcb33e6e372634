/*
 * Checks three screens under Robolectric without a server. Dashboard's tiles each start
 * WebviewActivity with a portal URL and a title. WebviewActivity shows its title and hands its URL
 * to the WebView, and DashboardActivity shows its layout. The Dashboard test stores a user id and
 * panchayat first, because those values end up in the URLs.
 */
package com.norrivio.seedhasawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrivio.seedhasawal.utils.SharedConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void dashboardTilesOpenPortalPages() {
        SharedConfig sc = new SharedConfig(RuntimeEnvironment.getApplication());
        sc.setUserId("7");
        sc.setUserPanchayat("3");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Bitwise AND isolates the full-screen bit among the window's layout flags; a non-zero
        // result means it is set.
        assertNotEquals(0, dashboard.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("Seedha Sawal", dashboard.getSupportActionBar().getTitle());
        int[] tiles = {R.id.lnrNews, R.id.lnrRegisterComplain, R.id.lnrComplainStatus, R.id.lnrSuggestions};
        // For user 7 in panchayat 3, the complaint pages take both ids as 7/3, suggestions take
        // only the user id, and news takes neither.
        String[] urls = {"news", "complain/7/3", "complain_status/7/3", "sujav/7"};
        String[] titles = {"News", "Register Complaint", "Complaint Status", "Suggestions"};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own tile.
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://civic-portal.example/users/" + urls[i], intent.getStringExtra("url"));
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
    }

    @Test
    public void webviewShowsTitleAndLoadsUrl() {
        Intent intent = new Intent().putExtra("title", "News").putExtra("url", "http://civic-portal.example/users/news");
        WebviewActivity webview = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("News", ((TextView) webview.findViewById(R.id.txtTitle)).getText().toString());
        WebView page = webview.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the URL passed to loadUrl instead of fetching it.
        assertEquals("http://civic-portal.example/users/news", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void dashboardActivityShowsItsLayout() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Seedha Sawal", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
