/*
 * Drives the app's activities under Robolectric against an in-process HTTP server from
 * backend.ApiServer, which is reached through the API_BASE_URL system property that Request.create
 * reads. Network answers arrive as callbacks posted to the main looper, so tests either advance
 * that looper's clock past the splash delay or poll with waitFor, which idles the looper between
 * checks. The server keeps registered users in memory, so each test uses its own mobile number.
 * Tests that aim the property elsewhere call startBackend again to point it back at the server.
 */
package com.norrivio.seedhasawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norrivio.seedhasawal.utils.CustomSearchableSpinner;
import com.norrivio.seedhasawal.utils.Request;
import com.norrivio.seedhasawal.utils.SharedConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Splash, login and sign-up through the real activities, against the backend stand-in over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    /**
     * Port of the running server; zero means it has not been started yet.
     */
    private static int server;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == 0) {
            // Port 0 lets the system pick a free port, and the port actually bound is read back
            // from the server's address.
            server = backend.ApiServer.start(0).getAddress().getPort();
        }
        // Ends in /Api/ because the server only answers under that context, and Retrofit needs a
        // base URL ending in a slash.
        System.setProperty("API_BASE_URL", "http://127.0.0.1:" + server + "/Api/");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds: the first check past the deadline fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling runs whatever Retrofit posted to the main looper, so a condition that waits
            // on a network callback can become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent nextStarted() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambda can't assign a local. It keeps the intent the
        // poll found, since getNextStartedActivity removes each intent it returns.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static SharedConfig config() {
        return new SharedConfig(RuntimeEnvironment.getApplication());
    }

    private static void register(String mobile) throws Exception {
        // Signs up synchronously on the test thread. The login test shows the 2 and 21 coming back
        // as panchayat "2" and gram "21".
        assertTrue(Request.create().sendUserData("YOUR_APP_ID", "Asha", mobile, 2, 21).execute().body().getOk());
    }

    /** The README's start command: the launcher intent brings up MainActivity, which opens login. */
    @Test
    public void launcherSplashWithoutNumberOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals("0", config().getMobileNumber());
        // The splash waits more than 2400 ms and at most 2500 ms: nothing has started at 2400, and
        // login has started by 2500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashChecksStoredNumber() throws Exception {
        // Registers first so the stored number is known to the server; 9000000002 is never
        // registered.
        register("9000000001");
        config().setMobileNumber("9000000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // nextStarted polls because the number check answers asynchronously, after the clock has
        // been advanced.
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());

        config().setMobileNumber("9000000002");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Mobile Number Not Registered!!", ShadowToast.getTextOfLatestToast());
    }

    /** A check that fails, or that the server answers with an error status, sends the splash on to login. */
    @Test
    public void splashServerErrorOpensLogin() throws Exception {
        config().setMobileNumber("9000000007");
        try {
            // The first address reaches the server outside its /Api/ context, which the JDK server
            // answers with 404. The second points at port 1, where the test expects the connection
            // to fail.
            for (String url : new String[]{"http://127.0.0.1:" + server + "/Missing/", "http://127.0.0.1:1/Api/"}) {
                System.setProperty("API_BASE_URL", url);
                // Cleared each round, so the second round's check can't pass on the first round's
                // toast.
                ShadowToast.reset();
                Robolectric.buildActivity(MainActivity.class).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
                assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
                assertEquals("Something went wrong, please try again!", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            // Runs even when an assertion fails, because later tests share the same system
            // property.
            startBackend();
        }
    }

    @Test
    public void splashOfflineToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; clearing both is what
        // makes the splash see no connection.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
        config().setMobileNumber("9000000003");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("Please Connect to Internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksNumberThenStoresProfile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = login.findViewById(R.id.edtMobileNumber);
        login.findViewById(R.id.btnLogin).performClick();
        // Empty input and a 5-digit number each set an error on the field itself rather than
        // showing a toast.
        assertEquals("You did not enter a Mobile Number", number.getError().toString());
        number.setText("98765");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter 10 digit Mobile Number", number.getError().toString());

        number.setText("9000000004");
        login.findViewById(R.id.btnLogin).performClick();
        // The unregistered number goes to the server, so its toast arrives later and is polled
        // for. The text matches the server's message word for word.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile Number Not Registered", ShadowToast.getTextOfLatestToast());

        register("9000000005");
        number.setText("9000000005");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
        // A successful login saves the profile: panchayat 2 and gram 21 from register() come back
        // as the strings "2" and "21", with a positive user id.
        assertEquals("9000000005", config().getMobileNumber());
        assertEquals("21", config().getUserGram());
        assertEquals("2", config().getUserPanchayat());
        assertTrue(Integer.parseInt(config().getUserId()) > 0);
    }

    @Test
    public void registerButtonOpensSignup() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        assertEquals(SignupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static void fingerUp(CustomSearchableSpinner spinner) {
        // A lone ACTION_UP at 0,0 with equal down and event times, sent straight to the spinner
        // without a matching ACTION_DOWN.
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Pickers fill from the backend; the searchable list opens once and selects; submit registers. */
    @Test
    public void signupPicksPanchayatAndGramThenRegisters() throws Exception {
        final SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        final CustomSearchableSpinner dist = signup.findViewById(R.id.spinner_dist);
        final CustomSearchableSpinner area = signup.findViewById(R.id.spinner_area);
        // Four entries: the "Select Panchayat" prompt at position 0 and three panchayats from the
        // server, so each panchayat sits one position past its index.
        waitFor(() -> dist.getAdapter() != null && dist.getAdapter().getCount() == 4);
        assertEquals("Select Panchayat", dist.getAdapter().getItem(0));
        assertEquals("Sonpur", dist.getAdapter().getItem(2));

        signup.findViewById(R.id.btn_submit).performClick();
        // The name is checked first and reported as an EditText error. With name and number filled
        // in, the missing panchayat is reported by toast instead.
        assertEquals("Field Required!", ((EditText) signup.findViewById(R.id.et_name)).getError().toString());
        ((EditText) signup.findViewById(R.id.et_name)).setText("Ravi");
        ((EditText) signup.findViewById(R.id.et_mobile)).setText("9000000006");
        signup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Panchayat", ShadowToast.getTextOfLatestToast());

        // The open flag is static, so it is reset here in case an earlier test left it set.
        CustomSearchableSpinner.isSpinnerOpen = false;
        fingerUp(dist);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing() && CustomSearchableSpinner.isSpinnerOpen);
        // The first finger-up opened the list and set the flag. This second one shows no new
        // dialog and clears the flag, so the flag toggles with each touch.
        fingerUp(dist);
        assertSame(list, ShadowDialog.getLatestDialog());
        assertFalse(CustomSearchableSpinner.isSpinnerOpen);
        // The dialog's ListView has no id the test can use, so it is found by walking the dialog
        // window's views.
        ListView items = find(list.getWindow().getDecorView(), ListView.class);
        // Position 2 of the unfiltered list is "Sonpur", which becomes the panchayat spinner's
        // position 2 and makes the gram spinner refill with three entries.
        items.performItemClick(null, 2, 2);
        waitFor(() -> area.getAdapter() != null && area.getAdapter().getCount() == 3);
        assertEquals(2, dist.getSelectedItemPosition());
        assertEquals("Kalyanpur", area.getAdapter().getItem(2));
        area.setSelection(2);
        // Idling runs anything the selection queued on the main looper before the panchayat is
        // changed.
        shadowOf(Looper.getMainLooper()).idle();

        // A new panchayat wants its own gram.
        dist.setSelection(1);
        // A count of four, against three for Sonpur, shows that panchayat 1's grams have replaced
        // the earlier list.
        waitFor(() -> area.getAdapter().getCount() == 4);
        signup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select Gram", ShadowToast.getTextOfLatestToast());
        area.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        // A refused or failed sign-up says so.
        register("9000000008");
        ((EditText) signup.findViewById(R.id.et_mobile)).setText("9000000008");
        signup.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Mobile Number Already Registered".equals(ShadowToast.getTextOfLatestToast()));
        // The property is restored as soon as the click returns, so this attempt fails only if the
        // client's address is taken during the click.
        System.setProperty("API_BASE_URL", "http://127.0.0.1:1/Api/");
        signup.findViewById(R.id.btn_submit).performClick();
        startBackend();
        waitFor(() -> "Something went wrong, please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the refusal nor the failure starts another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) signup.findViewById(R.id.et_mobile)).setText("9000000006");
        signup.findViewById(R.id.btn_submit).performClick();
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Ravi", config().getUserName());
        assertEquals("9000000006", config().getMobileNumber());
        // Gram "12" and panchayat "1" are the ids behind panchayat position 1 and gram position 2
        // chosen above.
        assertEquals("12", config().getUserGram());
        assertEquals("1", config().getUserPanchayat());
        // The new user can now log in, which shows the sign-up reached the server.
        assertTrue(Request.create().sendCredential("YOUR_APP_ID", "9000000006").execute().body().getOk());
    }

    /**
     * Depth-first search. It returns the root itself if it matches, otherwise the first match
     * among its descendants in child order, or null if none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
