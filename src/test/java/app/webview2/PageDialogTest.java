/*
 * Tests, under Robolectric, how WebViewActivity answers what a page asks: JS alert and confirm
 * dialogs, the geolocation prompt and resource permission requests, each raised through the
 * WebChromeClient on its WebView. The storage permission dialog and its buttons are tested as
 * well. Each engine test loops over ENGINES and calls chrome(x5), which resets Settings, sets
 * AppConfig.useX5, builds a fresh activity, idles the main looper and returns the client installed
 * on the matching view. Dialogs are then fetched through the shadows' latest-dialog lookups and
 * answered by clicking their views. The storage tests set the app-op mode first, so
 * checkStoragePermission sees it.
 */
package app.webview2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.webshell.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsResult;

import app.Settings;
import app.config.AppConfig;
import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.webview.ActionDialogListener;

/** What a page asks of the user, raised through the chrome client each engine holds; the storage permission check. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogTest {
    /**
     * The page origin handed to the callbacks; the geolocation test expects it echoed back
     * unchanged to the grant callback.
     */
    static final String PAGE = "http://127.0.0.1:9/page";
    /**
     * True selects the X5 view and false the system WebView, as chrome(x5) maps them.
     */
    static final boolean[] ENGINES = {true, false};
    WebViewActivity activity;
    WebView page;

    /** Location grants (the platform's store needs a WebView provider, which Robolectric lacks). */
    @Implements(GeolocationPermissions.class)
    public static class LocationGrants {
        /**
         * Static, so it outlives each prompt and each engine; the test zeroes it before every
         * prompt.
         */
        static int clears;

        @Implementation
        protected static GeolocationPermissions getInstance() {
            // A fresh instance on every call, so no grants are kept between calls; only clearAll
            // is observed.
            return new GeolocationPermissions();
        }

        @Implementation
        protected void clearAll() {
            clears++;
        }
    }

    @Before
    public void setUp() {
        // chrome also resets, because it runs several times within one test and each engine must
        // start from defaults.
        Settings.reset();
    }

    WebChromeClient chrome(boolean x5) {
        Settings.reset();
        // The flag is set before the activity is built, so the new activity is created for that
        // engine.
        AppConfig.useX5 = x5;
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Lets work that the activity posts to the main looper during setup run before the view
        // and its client are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page = x5 ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
        return shadowOf(page).getWebChromeClient();
    }

    static String text(Dialog d, int id) {
        // The view with that id must exist and be a TextView, or this throws.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void alertAndConfirmAnswerThePage() {
        for (boolean x5 : ENGINES) {
            WebChromeClient chrome = chrome(x5);
            // The kinds 0 to 3 cover the four cases: kind 0 is an alert with cancel, 1 an alert
            // with OK, 2 a confirm with cancel and 3 a confirm with OK.
            for (int kind = 0; kind < 4; kind++) {
                boolean confirm = kind >= 2, ok = kind % 2 == 1;
                List<Boolean> answers = new ArrayList<>();
                // The callback records getResult, and it fires only on confirm, so OK leaves
                // [true] here and cancel leaves the list empty.
                JsResult result = new JsResult(r -> answers.add(r.getResult()));
                assertTrue(confirm ? chrome.onJsConfirm(page, PAGE, "Go on?", result)
                        : chrome.onJsAlert(page, PAGE, "Go on?", result));
                Dialog d = ShadowDialog.getLatestDialog();
                // The title string depends on whether the dialog is an alert or a confirm.
                assertEquals(activity.getString(confirm ? R.string.av : R.string.au), text(d, R.id.e8));
                assertEquals("Go on?", text(d, R.id.d2));
                // Both button labels are checked in one equality; e0 is the OK side and d1 the
                // cancel side, as the click below uses them.
                assertEquals(activity.getString(R.string.ai) + activity.getString(R.string.ak),
                        text(d, R.id.d1) + text(d, R.id.e0));
                d.findViewById(ok ? R.id.e0 : R.id.d1).performClick();
                assertFalse(d.isShowing());
                assertEquals(ok ? Arrays.asList(true) : Arrays.asList(), answers);
                // The shadow records a cancel, which the empty answer list alone cannot show.
                assertEquals(!ok, ((ShadowJsResult) Shadow.extract(result)).wasCancelled());
            }
        }
    }

    @Test
    @Config(shadows = LocationGrants.class)
    public void locationPromptAllowsOrClearsGrants() {
        for (boolean x5 : ENGINES) {
            WebChromeClient chrome = chrome(x5);
            // The host comes from the view's current URL, not from PAGE.
            String host = Uri.parse(page.getUrl()).getHost();
            // The text that the message places on both sides of the host.
            String around = TextDecoder.decodeText(WebChromeHandler2.decodeScript(""));
            for (boolean allow : new boolean[]{true, false}) {
                List<String> answers = new ArrayList<>();
                LocationGrants.clears = 0;
                // The callback joins origin, grant and retain, so Allow yields PAGE followed by
                // true and then false.
                chrome.onGeolocationPermissionsShowPrompt(PAGE, (o, grant, retain) -> answers.add(o + grant + retain));
                Dialog d = ShadowDialog.getLatestDialog();
                assertEquals(activity.getString(R.string.au), text(d, R.id.e8));
                assertEquals(around + host + around, text(d, R.id.d2));
                assertTrue("the page must wait for the user", answers.isEmpty());
                d.findViewById(allow ? R.id.e0 : R.id.d1).performClick();
                assertFalse(d.isShowing());
                assertEquals(allow ? Arrays.asList(PAGE + true + false) : Arrays.asList(), answers);
                // Denying clears all stored grants once; allowing clears none.
                assertEquals(allow ? 0 : 1, LocationGrants.clears);
            }
        }
    }

    @Test
    public void permissionRequestGrantedOnMainThread() {
        for (boolean x5 : ENGINES) {
            WebChromeClient chrome = chrome(x5);
            String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            List<String> granted = new ArrayList<>();
            chrome.onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return null; }
                public String[] getResources() { return wanted; }
                public void deny() { }
                public void grant(String[] resources) {
                    // grant must run on the main thread even though the request may arrive
                    // elsewhere.
                    assertTrue(Looper.getMainLooper().isCurrentThread());
                    granted.addAll(Arrays.asList(resources));
                }
            });
            // The client may post the grant, so the posted work runs before the check; order is
            // kept as requested.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(wanted), granted);
        }
    }

    AlertDialog storageCheck(int access) {
        // Sets MANAGE_EXTERNAL_STORAGE for this app's uid and package; checkStoragePermission
        // returns true only for MODE_ALLOWED.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), access);
        assertEquals(access == AppOpsManager.MODE_ALLOWED, activity.checkStoragePermission());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void click(AlertDialog d, int button) {
        assertEquals(activity.getString(R.string.b6), shadowOf(d).getTitle().toString());
        assertEquals(activity.getString(R.string.as), shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
        // Runs work posted by the click, such as starting an activity, before the dialog and
        // intents are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void storageDialogClosesOrOpensSettings() {
        // Adds an external directory so that a storage location exists for the check.
        ShadowEnvironment.addExternalDir("sdcard");
        chrome(true);
        assertNull(storageCheck(AppOpsManager.MODE_ALLOWED));
        click(storageCheck(AppOpsManager.MODE_ERRORED), DialogInterface.BUTTON_POSITIVE);
        // The positive button only closes the dialog; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(storageCheck(AppOpsManager.MODE_ERRORED), DialogInterface.BUTTON_NEGATIVE);
        // The negative button starts an activity whose action is this decoded string.
        assertEquals(TextDecoder.decodeText(ActionDialogListener.unwrap("")),
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void storageLegacyButtonRequestsAndAnswerIsRecorded() {
        ShadowEnvironment.addExternalDir("sdcard");
        chrome(true);
        AlertDialog d = storageCheck(AppOpsManager.MODE_ERRORED);
        // the button of the API 24-29 dialog (not reachable on SDK 35), called as that dialog would
        new ActionDialogListener(activity, 2).onClick(d, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        String[] asked = WebViewActivity.lookupStrings;
        // The request uses code 1 and asks for exactly WebViewActivity.lookupStrings.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With code 1, a result of 0 (granted) sets the flag true.
        activity.onRequestPermissionsResult(1, asked, new int[]{0});
        assertTrue(activity.permissionsGranted);
        // A result under code 2 leaves the flag as it was, even though it is a denial.
        activity.onRequestPermissionsResult(2, asked, new int[]{-1});
        assertTrue(activity.permissionsGranted);
        // A denial (-1) under code 1 clears the flag.
        activity.onRequestPermissionsResult(1, asked, new int[]{-1});
        assertFalse(activity.permissionsGranted);
    }
}
