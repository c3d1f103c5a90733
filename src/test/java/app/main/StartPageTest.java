/*
 * Checks the start page countdown and skip, the agreement panel, the notice dialog, window
 * settings and launch-time permission requests, each from a fresh launch of WebViewActivity and
 * many on both engines. Each test sets static AppConfig fields first, then launch builds the
 * activity and idle advances the paused main looper so timed steps run. url reads whichever engine
 * view AppConfig.useX5 selects, and shown reads a view's visibility by id.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.webshell.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.Settings;
import app.config.AppConfig;
import app.webview.util.StateStore;

/** Issue 3: start page, agreement, notice and launch settings, each run from a launch. */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    private static final String HOME = "http://127.0.0.1:8080/";
    /**
     * The state key under which the agreement answer is kept, produced by the activity's own
     * decoders.
     */
    private static final String KEY = TextDecoder.decodeText(WebViewActivity.decodeString(""));

    @Before
    public void setUp() {
        Settings.reset();
        AppConfig.homeUrl = HOME;
    }

    private static WebViewActivity launch() {
        return Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String url(WebViewActivity a) {
        // Follows AppConfig.useX5 at call time, so it is read while the flag still matches the
        // activity being checked.
        return AppConfig.useX5 ? a.x5WebView.getUrl() : a.systemWebView.getUrl();
    }

    private static int shown(WebViewActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void countdownTicksThenLoadsHome() {
        AppConfig.startPageEnabled = true;
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5 = x5;
            WebViewActivity a = launch();
            TextView skip = a.findViewById(R.id.d3);
            // The skip text counts 3, 2, 1 at one-second steps; before the last step no page has
            // loaded, so url is null.
            for (int left = 3; left > 0; left--) {
                assertEquals(a.getString(R.string.skip, left), skip.getText().toString());
                idle(1000);
                if (left > 1) {
                    assertNull(url(a));
                }
            }
            // After three seconds the home URL loads with a query appended and R.id.d9 is gone.
            assertTrue(url(a), url(a).startsWith(HOME + "?"));
            assertEquals(View.GONE, shown(a, R.id.d9));
        }
    }

    @Test
    public void tapOnStartImageOrSkipTextGoesHomeAtOnce() {
        AppConfig.startPageEnabled = true;
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5 = x5;
            WebViewActivity a = launch();
            idle(100);
            // X5 taps R.id.dd and the system engine taps the skip text R.id.d3, so each way out is
            // covered once.
            a.findViewById(x5 ? R.id.dd : R.id.d3).performClick();
            assertTrue(url(a).startsWith(HOME + "?"));
            assertEquals(View.GONE, shown(a, R.id.d9));
        }
    }

    @Test
    public void agreementPanelShowsPagesAndAgreeIsRemembered() {
        AppConfig.startPageEnabled = true;
        AppConfig.agreementRequired = true;
        // locked stops the tap on R.id.dd below from getting round the agreement.
        AppConfig.locked = true;
        AppConfig.agreementUrl = HOME + "agreement";
        AppConfig.privacyUrl = HOME + "privacy";
        // Seeds the state store so this launch treats the agreement as not yet given.
        StateStore.values.put(KEY, "not agreed");
        WebViewActivity a = launch();
        // Idling 4 s runs past the 3 s countdown, yet the agreement panel R.id.dc holds the page
        // and the skip text stays gone.
        idle(4000);
        assertEquals(View.VISIBLE, shown(a, R.id.dc));
        assertEquals(View.GONE, shown(a, R.id.d3));
        a.findViewById(R.id.dd).performClick(); // locked: no way round the agreement
        assertNull(url(a));

        // R.id.df opens the agreement page in panel R.id.db, R.id.cw closes it and R.id.dg loads
        // the privacy page into the same a.webView.
        a.findViewById(R.id.df).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.db));
        assertEquals(AppConfig.agreementUrl, shadowOf(a.webView).getLastLoadedUrl());
        a.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, shown(a, R.id.db));
        a.findViewById(R.id.dg).performClick();
        assertEquals(AppConfig.privacyUrl, shadowOf(a.webView).getLastLoadedUrl());

        // R.id.e4 agrees: the panel closes and home loads.
        a.findViewById(R.id.e4).performClick();
        assertEquals(View.GONE, shown(a, R.id.dc));
        assertTrue(url(a).startsWith(HOME + "?"));
        // A second launch reads the stored answer: no panel, and the countdown's skip text shows
        // instead.
        WebViewActivity next = launch();
        assertEquals(View.GONE, shown(next, R.id.dc));
        assertEquals(View.VISIBLE, shown(next, R.id.d3));
        assertFalse(next.isFinishing());
    }

    @Test
    public void disagreeLeaves() {
        AppConfig.startPageEnabled = true;
        AppConfig.agreementRequired = true;
        StateStore.values.put(KEY, "not agreed");
        WebViewActivity a = launch();
        // R.id.e3 refuses, which finishes the activity.
        a.findViewById(R.id.e3).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noticeConfirmLoadsItsUrl() {
        AppConfig.noticeEnabled = true;
        AppConfig.noticeUrl = HOME + "notice";
        for (boolean x5 : new boolean[]{true, false}) {
            AppConfig.useX5 = x5;
            WebViewActivity a = launch();
            idle(100);
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted.
            idle(0);
            // Confirm loads noticeUrl itself, not the home page.
            assertEquals(AppConfig.noticeUrl, url(a));
        }
    }

    @Test
    public void noticeCancelClosesOnlyADismissableNotice() {
        AppConfig.noticeEnabled = true;
        for (boolean dismissable : new boolean[]{true, false}) {
            AppConfig.noticeDismissable = dismissable;
            launch();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(0);
            // Cancel closes the notice only when noticeDismissable is true; otherwise the dialog
            // stays up.
            assertEquals(!dismissable, notice.isShowing());
        }
    }

    @Test
    public void windowAndBarsFollowTheSettings() {
        int color = Color.parseColor("#123456");
        // false first checks the defaults, then true turns every setting the other way at once.
        for (boolean on : new boolean[]{false, true}) {
            AppConfig.fullscreen = on;
            AppConfig.statusBarColor = on ? "#123456" : "";
            AppConfig.orientation = on ? "landscape" : "";
            AppConfig.allowScreenshots = !on;
            AppConfig.showHeaderBar = !on;
            AppConfig.showNavigationBar = !on;
            WebViewActivity a = launch();
            WindowManager.LayoutParams lp = a.getWindow().getAttributes();
            assertEquals(on, (lp.flags & 512) != 0);
            // With fullscreen on the window also lays out into the display cutout on short edges.
            assertEquals(on, lp.layoutInDisplayCutoutMode
                    == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            assertEquals(on, a.getWindow().getStatusBarColor() == color);
            // The portrait value is hidden (""), so any other value given turns the screen to landscape (0).
            assertEquals(on ? 0 : -1, a.getRequestedOrientation());
            assertEquals(on, (lp.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            // Both bars are visible with their settings on and gone with them off.
            assertEquals(on ? View.GONE : View.VISIBLE, shown(a, R.id.e2));
            assertEquals(on ? View.GONE : View.VISIBLE, shown(a, R.id.cu));
        }
    }

    @Test
    public void permissionsAskedOnLaunchOnlyForFourFlags() {
        AppConfig.requestPermissionsOnLaunch = true;
        // Two flags are too few, so nothing is requested.
        AppConfig.permissionFlags = "true,true";
        assertNull(shadowOf(launch()).getLastRequestedPermission());

        // Four flags make the launch ask for six permissions under request code 1.
        AppConfig.permissionFlags = "true,true,true,true";
        WebViewActivity a = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(6, asked.requestedPermissions.length);
        // A result with one GRANTED entry for the six names is enough to set permissionsGranted.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(a.permissionsGranted);
    }
}
