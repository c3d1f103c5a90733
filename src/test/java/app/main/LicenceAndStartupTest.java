/*
 * Launches WebViewActivity with different stored expiry values and AppConfig settings to check the
 * expiry check, the device report, clipboard clearing and whether analytics starts. launch writes
 * the expiry into the activity's private preferences before setup(), because the check reads it
 * while the activity is created. Each test then inspects dialogs, toasts, the preferences and the
 * loaded URL after idling the main looper.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.Settings;
import app.config.AppConfig;

/** Issue 10: the expiry check and device report, clipboard clearing and the analytics start, from a launch. */
@RunWith(RobolectricTestRunner.class)
public class LicenceAndStartupTest {
    /**
     * The preference key the expiry is read from, produced by the activity's own decoders, so the
     * test writes exactly where the check reads.
     */
    private static final String KEY = TextDecoder.decodeText(WebViewActivity.decodeString(""));

    @Before
    public void setUp() {
        Settings.reset();
        AppConfig.homeUrl = "http://127.0.0.1:8080/";
        // Cleared before each test so analyticsStartsOnlyWithAKey sees only the effect of its own
        // launches.
        UMConfigure.initialized = false;
    }

    /** Launches with the given expiry date stored where the check reads it (none if null). */
    private static WebViewActivity launch(String expiry) {
        // c.get() gives the created but not yet set-up activity, whose preferences can be written
        // before onCreate runs; commit writes synchronously, so the value is stored before setup.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class);
        if (expiry != null) {
            prefs(c.get()).edit().putString(KEY, expiry).commit();
        }
        return c.setup().get();
    }

    private static SharedPreferences prefs(WebViewActivity a) {
        return a.getPreferences(Context.MODE_PRIVATE);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pastExpiryBlocksWithADialogThatOnlyLeaves() {
        // A date in 2000 is in the past, so the blocking dialog appears.
        WebViewActivity a = launch("1/1/2000");
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        // Back leaves both the dialog and the activity in place, so the only way out is the
        // button.
        expired.onBackPressed();
        assertTrue(expired.isShowing());
        assertFalse(a.isFinishing());
        // Its one button's text is hidden (""), so Android lays the button out hidden; click it as a tap would.
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted, after which the activity is finishing.
        idle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void futureExpiryToastsTheDateAndTheRefusedReportChangesNothing() {
        WebViewActivity a = launch("1/1/2999");
        String text = TextDecoder.decodeText(WebViewActivity.decodeString(""));
        // The same decoded text serves as prefix, date pattern and suffix of the expected toast;
        // Date(String) reads 1/1/2999 as month/day/year.
        String expected = text + new SimpleDateFormat(text).format(new Date("1/1/2999")) + text;
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // The stored date is unchanged and no other preference was added, so the refused report
        // wrote nothing.
        assertEquals("1/1/2999", prefs(a).getString(KEY, null));
        assertEquals(1, prefs(a).getAll().size());
    }

    @Test
    public void withoutExpiryTheDeviceReportIsRefusedAndStoresNothing() {
        // A fixed ANDROID_ID gives the device code a known input on every run.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5e77ab1e0d15c0de");
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5 = x5;
            WebViewActivity a = launch(null);
            // Lets the report attempt finish before the preferences are checked.
            idle(100);
            assertTrue(prefs(a).getAll().isEmpty());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(0, ShadowToast.shownToastCount());
            // The code reported is the one the home page's URL carries.
            String url = x5 ? a.x5WebView.getUrl() : a.systemWebView.getUrl();
            assertTrue(url, url.endsWith(AppConfig.deviceCode(a)));
            // The code always has ten characters, which LaunchTest also relies on.
            assertEquals(10, AppConfig.deviceCode(a).length());
        }
    }

    @Test
    public void clipboardIsEmptiedEveryTwoSecondsWhenAsked() {
        // false runs first to show the clip survives, then true shows it is emptied.
        for (boolean clear : new boolean[]{false, true}) {
            AppConfig.clearClipboard = clear;
            WebViewActivity a = launch(null);
            idle(100);
            ClipboardManager clip = a.getSystemService(ClipboardManager.class);
            // Two rounds of 2000 ms each show that clearing repeats rather than happening once.
            for (int i = 0; i < 2; i++) {
                clip.setPrimaryClip(ClipData.newPlainText(null, "copied"));
                idle(2000);
                // A cleared clipboard still holds a clip whose text is empty, since the clip is
                // read here without a null check.
                assertEquals(clear ? "" : "copied", clip.getPrimaryClip().getItemAt(0).getText().toString());
            }
        }
    }

    @Test
    public void analyticsStartsOnlyWithAKey() {
        // Without a key set the launch leaves the flag false; with any key set the next launch
        // turns it true.
        launch(null);
        assertFalse(UMConfigure.initialized);
        AppConfig.umengAppKey = "key";
        launch(null);
        assertTrue(UMConfigure.initialized);
    }
}
