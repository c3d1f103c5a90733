/*
 * Robolectric tests for a page's file input, raised through the system WebView's chrome client on
 * both engines, through the X5 legacy openFileChooser, and inside FileUploadActivity. Each
 * callback appends what it receives to got, so the tests can count the answers and check their
 * values and types. Raising the input shows a dialog whose items are then clicked. The camera item
 * uses request code 11 and the file item uses 10000, both started for a result. The test then
 * feeds back a result, a cancel, or a canceled result, and checks that each callback got a Uri
 * array, a bare Uri, or null.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import app.Settings;
import app.config.AppConfig;
import app.webview.ActionDialogListener;
import com.webshell.R;

/** Issue 7: a page's file input, on both engines and in FileUploadActivity, and the picked files' way back. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    /**
     * Every value a callback delivers is appended here, in order: Uri[] from the array callbacks,
     * Uri from the legacy one, or null.
     */
    private final List<Object> got = new ArrayList<>();
    /**
     * Two content URIs used as picked files.
     */
    private final Uri one = Uri.parse("content://picked/1"), two = Uri.parse("content://picked/2");

    @Before
    public void setUp() {
        Settings.reset();
    }

    /**
     * AppConfig.useX5 is set before setup, because the activity picks its engine while being
     * built.
     */
    private WebViewActivity launch(boolean x5) {
        AppConfig.useX5 = x5;
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    /** The page's file input, as the system WebView raises it (through the X5 SDK's adapter on X5). */
    private WebViewActivity raise(boolean x5) {
        WebViewActivity a = launch(x5);
        WebView view = x5 ? (WebView) a.x5WebView.getView() : a.systemWebView;
        // A null params argument, and got::add stands in as the page's value callback.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, got::add, null);
        return a;
    }

    /** Clicks an option of the dialog and returns the intent it started. */
    private static IntentForResult pick(Activity a, int item) {
        // Clicking an item must start exactly one activity for a result, which is then taken from
        // the shadow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void fileInputPicksOneFileOnBothEngines() {
        for (boolean x5 : new boolean[]{true, false}) {
            got.clear();
            WebViewActivity a = raise(x5);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Three items in order, ag, at and ae, and raising the input has already asked for the
            // camera permission.
            assertArrayEquals(new CharSequence[]{a.getString(R.string.ag), a.getString(R.string.at),
                    a.getString(R.string.ae)}, shadowOf(dialog).getItems());
            assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
            IntentForResult started = pick(a, 2);
            assertEquals(10000, started.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
            // Item 2 opens a chooser with request code 10000 that wraps an intent accepting any
            // type.
            assertEquals("*/*", ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(one));
            assertEquals(1, got.size());
            // A single data URI comes back as a one-element array, delivered once.
            assertArrayEquals(new Uri[]{one}, (Uri[]) got.get(0));
        }
    }

    @Test
    public void severalFilesArriveTogetherOnBothEngines() {
        for (boolean x5 : new boolean[]{true, false}) {
            got.clear();
            WebViewActivity a = raise(x5);
            IntentForResult started = pick(a, 1);
            ClipData clip = ClipData.newRawUri(null, one);
            // Several picked files arrive in ClipData, and they are delivered together as one
            // array in their clip order.
            clip.addItem(new ClipData.Item(two));
            Intent data = new Intent();
            data.setClipData(clip);
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
            assertArrayEquals(new Uri[]{one, two}, (Uri[]) got.get(0));
        }
    }

    @Test
    public void cameraPhotoReachesEveryKindOfCallback() {
        // Pass 0 raises the input on X5, pass 1 on the system engine, and pass 2 uses the X5
        // legacy callback.
        for (int run = 0; run < 3; run++) {
            got.clear();
            WebViewActivity a;
            if (run < 2) {
                a = raise(run == 0);
            } else {
                a = launch(true);
                a.x5WebView.getWebChromeClient().openFileChooser(got::add, "", "");
            }
            IntentForResult started = pick(a, 0);
            assertEquals(11, started.requestCode);
            // The camera intent carries the output URI under the decoded extra key: a provider URI
            // for the package, kept as a.cameraUri.
            Uri photo = started.intent.getParcelableExtra(TextDecoder.decodeText(ActionDialogListener.unwrap("")));
            assertEquals(a.getPackageName(), photo.getAuthority());
            assertEquals(photo, a.cameraUri);
            // The result comes back with null data, so the photo URI stored before starting is
            // what gets delivered.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
            assertEquals(1, got.size());
            Object value = got.get(0);
            // The array callbacks get the photo as element 0, and the legacy callback gets the
            // bare Uri.
            assertEquals(photo, run < 2 ? ((Uri[]) value)[0] : value);
        }
    }

    @Test
    public void legacyX5FileInputGetsOneUri() {
        WebViewActivity a = launch(true);
        a.x5WebView.getWebChromeClient().openFileChooser(got::add, "", "");
        shadowOf(a).receiveResult(pick(a, 2).intent, Activity.RESULT_OK, new Intent().setData(one));
        // The legacy callback receives one plain Uri, not an array.
        assertEquals(List.of(one), got);
    }

    @Test
    public void cancelAnswersNullOnBothEngines() {
        for (boolean x5 : new boolean[]{true, false}) {
            got.clear();
            WebViewActivity a = raise(x5);
            // Cancelling the dialog without picking answers the callback once with null.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, got.size());
            assertNull(got.get(0));
            WebView view = x5 ? (WebView) a.x5WebView.getView() : a.systemWebView;
            shadowOf(view).getWebChromeClient().onShowFileChooser(view, got::add, null);
            // A canceled result for a chooser that was started also answers null, so each raise
            // gets exactly one answer.
            shadowOf(a).receiveResult(pick(a, 2).intent, Activity.RESULT_CANCELED, null);
            assertEquals(2, got.size());
            assertNull(got.get(1));
        }
    }

    /**
     * Registers both callbacks on the upload activity's view, the array one first and the legacy
     * one second.
     */
    private FileUploadActivity upload() {
        FileUploadActivity a = Robolectric.buildActivity(FileUploadActivity.class).setup().get();
        WebView view = (WebView) a.webView.getView();
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, got::add, null);
        a.webView.getWebChromeClient().openFileChooser(got::add, "", "");
        return a;
    }

    @Test
    public void uploadActivityHandsPickedFileToBothCallbacks() throws Exception {
        FileUploadActivity a = upload();
        List<String> path = Uri.parse(a.webView.getUrl()).getPathSegments();
        // The page URL's path, minus its first segment, must name an existing asset; open throws
        // if it doesn't.
        a.getAssets().open(String.join("/", path.subList(1, path.size()))).close();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // FileUploadActivity starts its chooser itself, with request code 0.
        assertEquals(0, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(one));
        // The legacy callback is answered first, so got[0] is the bare Uri and got[1] the
        // one-element array.
        assertEquals(one, got.get(0));
        assertArrayEquals(new Uri[]{one}, (Uri[]) got.get(1));
    }

    @Test
    public void uploadActivityCancelAnswersBothWithNull() {
        FileUploadActivity a = upload();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A canceled result answers both callbacks, each with null.
        assertEquals(2, got.size());
        assertNull(got.get(0));
        assertNull(got.get(1));
    }
}
