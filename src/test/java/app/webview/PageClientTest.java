/*
 * Tests link routing, the scripts run when a page finishes, the page client's progress and title
 * handling, and the JavaScript bridge, looping over both engines. launch resets settings, builds
 * WebViewActivity and returns the bridge registered on the page under its decoded interface name.
 * call then invokes a bridge method on a separate thread, as pages do, and drains the main looper.
 * ScriptLog replaces the WebView shadow in one test so every evaluated script is kept in order.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.webshell.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowWebView;

import app.Settings;
import app.config.AppConfig;
import app.main.MainApplication;
import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.webview2.JsBridge;
import app.webview2.JsBridge2;
import app.webview2.WebViewSetup;
import app.webview2.WebViewSetup2;

/** Link routing, page-finished scripts and the JS bridge, on both engines. */
@RunWith(RobolectricTestRunner.class)
public class PageClientTest {
    static final String PAGE = "http://127.0.0.1:9/shop/item";
    static final boolean[] ENGINES = {true, false};
    WebViewActivity a;
    WebView page;

    /** Keeps every evaluated script (the stock shadow keeps the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static and shared by all launches, so it is cleared before each engine's checks; the
         * callback is dropped and never called.
         */
        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
        }
    }

    @Before
    public void setUp() {
        Settings.reset();
    }

    Object launch(boolean x5) {
        // Reset here too because each engine iteration must start from defaults, not from the
        // flags the previous one set.
        Settings.reset();
        AppConfig.useX5 = x5;
        a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page = x5 ? (WebView) a.x5WebView.getView() : a.systemWebView;
        // The two engines register the bridge under names from different decoders, so the decoder
        // is chosen by engine.
        return shadowOf(page).getJavascriptInterface(TextDecoder.decodeText(x5 ? WebViewSetup2.decodeString("")
                : WebViewSetup.decodeString("ZcO8xInHnGXEiVpHSEVnOE82eDVyRWcycGhkbUZmYjJKcXc3ckhtc1NEWWNlVXhJTT3HnGXEiceUw7zEiw==")));
    }

    /** Calls a bridge method as a page does: only if visible to pages, on the bridge's own thread. */
    static void call(Object bridge, String name, String... args) throws Exception {
        // Looks up a method taking one String per argument, so a wrong argument count fails with
        // NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        // Pages can reach only methods annotated @JavascriptInterface, so any other method fails
        // the test.
        assertNotNull(m.getAnnotation(JavascriptInterface.class));
        FutureTask<Object> task = new FutureTask<>(() -> m.invoke(bridge, (Object[]) args));
        new Thread(task).start();
        // Waits at most 10 s for the bridge call, then runs what it posted to the main thread.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkOutsideKeywordsLeavesThroughChooserOrBrowser() {
        String out = "http://127.0.0.1:9/other";
        for (boolean x5 : ENGINES) {
            launch(x5);
            // Set after launch, because launch resets settings.
            AppConfig.inAppKeywords = "news,SHOP";
            // Registers an app that resolves the view intent for the outside link, so the client
            // has somewhere to send it.
            ResolveInfo app = ShadowResolveInfo.newResolveInfo("B", "b", "b.Main");
            String hidden = TextDecoder.decodeText(WebViewActivity.decodeString(""));
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(hidden).setData(Uri.parse(out)), app);
            WebViewClient client = shadowOf(page).getWebViewClient();
            // The outside URL contains neither keyword, so the client takes over the load and
            // opens a chooser.
            assertTrue(client.shouldOverrideUrlLoading(page, out));
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(out, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            // Once the app also resolves this action with this category, the client starts it
            // directly instead of a chooser.
            Intent browser = new Intent(hidden).addCategory(hidden);
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(browser, app);
            assertTrue(client.shouldOverrideUrlLoading(page, out));
            Intent direct = shadowOf(a).getNextStartedActivity();
            assertEquals("b.Main", direct.getComponent().getClassName());
            assertEquals(out, direct.getDataString());
            // Removed so the next engine iteration starts without the direct handler.
            shadowOf(a.getPackageManager()).removeResolveInfosForIntent(browser, "b");
            // a keyword match stays in the page view, and so does every link without a keyword list
            assertFalse(client.shouldOverrideUrlLoading(page, PAGE));
            AppConfig.inAppKeywords = "";
            assertFalse(client.shouldOverrideUrlLoading(page, out));
            // Neither in-page case started an activity.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    @Config(shadows = ScriptLog.class)
    public void pageFinishedEvaluatesScriptsSamplesColourAndSchedulesX5Options() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            ScriptLog.SCRIPTS.clear();
            // Set after launch so the reset inside launch does not clear it.
            AppConfig.pageScript = "window.shell=1";
            View v = a.currentView;
            // The drawing cache lets the test read the drawn page's colour when the view has a
            // size.
            v.setDrawingCacheEnabled(true);
            // Both start red, so in the system case, where nothing is drawn, the expected colour
            // is the unchanged red.
            a.getWindow().setStatusBarColor(Color.RED);
            a.findViewById(R.id.e2).setBackgroundColor(Color.RED);
            // One successful load, then a load of PAGE without callbacks, then the looper drained;
            // the expected list is pageScript, base, and base written twice, in evaluation order.
            shadowOf(page).performSuccessfulPageLoadClientCallbacks();
            a.loadUrl(PAGE);
            shadowOf(page).performNoPageLoadClientCallbacks();
            shadowOf(Looper.getMainLooper()).idle();
            String base = TextDecoder.decodeText(BrowserClient.decodeScript(""));
            assertEquals(Arrays.asList(AppConfig.pageScript, base, base + base), ScriptLog.SCRIPTS);
            // the colour of the drawn page, where the view has drawn one (the system view has no size here)
            Bitmap cache = v.getDrawingCache();
            // Samples the pixel at (100, 3), near the page's top edge.
            int pixel = cache == null ? Color.RED : cache.getPixel(100, 3);
            assertEquals(pixel, a.getWindow().getStatusBarColor());
            assertEquals(pixel, ((ColorDrawable) a.findViewById(R.id.e2).getBackground()).getColor());
            // Message 0 is queued after the page finishes and is gone once 5 s pass, so its delay
            // is under 5 s.
            assertTrue(a.uiHandler.hasMessages(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertFalse(a.uiHandler.hasMessages(0));
        }
    }

    @Test
    public void setupClientsKeepProgressBarAndTitle() {
        for (boolean x5 : ENGINES) {
            Object bridge = launch(x5);
            // The title before the client swap, which onPageFinished puts back into urlEditText.
            String title = page.getTitle();
            // Installs a new client of the engine's own kind with argument 1 and the holder the
            // bridge carries, through the X5 wrapper or directly on the page.
            if (x5) {
                a.x5WebView.setWebViewClient(new BrowserClient(1, ((JsBridge2) bridge).holder));
            } else {
                page.setWebViewClient(new PageWebViewClient(1, ((JsBridge) bridge).holder));
            }
            WebViewClient c = shadowOf(page).getWebViewClient();
            // The page's own URL is not taken over, and after the check the progress bar is
            // visible.
            assertFalse(c.shouldOverrideUrlLoading(page, PAGE));
            assertEquals(View.VISIBLE, a.progressBar.getVisibility());
            c.onPageFinished(page, PAGE);
            assertEquals(View.GONE, a.progressBar.getVisibility());
            assertEquals(title, a.urlEditText.getText().toString());
            // onPageStarted shows the URL being loaded, while onPageFinished shows the title.
            c.onPageStarted(page, PAGE, null);
            assertEquals(PAGE, a.urlEditText.getText().toString());
        }
    }

    @Test
    public void bridgeDownAsksToConfirmTheDownloadUnderItsTitle() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // all-files access is granted by default here
        for (boolean x5 : ENGINES) {
            // Asks to download report.pdf; the dialog's title is R.string.dialog_title and its
            // message names the file.
            call(launch(x5), "down", "http://127.0.0.1:9/get?id=7", "report.pdf");
            ConfirmDialog d = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.dialog_title), ((TextView) d.findViewById(R.id.e8)).getText().toString());
            assertTrue(((TextView) d.findViewById(R.id.d2)).getText().toString().contains("report.pdf"));
        }
    }

    @Test
    public void bridgeGetSourceSetsTheFlagOnlyForItsTwoValues() throws Exception {
        // The two values getSource acts on, produced with the bridge's own decoder.
        String on = JsBridge2.decodeString("x5hmxI9mx5zEj3RydWVmx5zEj8eWx5zEkQ==");
        String off = JsBridge2.decodeString("xavDucSRZsecxI9mYWxzZWbHnMSPYseUxJM=");
        for (boolean x5 : ENGINES) {
            Object b = launch(x5);
            call(b, "getSource", on);
            assertTrue(MainApplication.enabled);
            // Any other value leaves the flag as it was.
            call(b, "getSource", "other");
            assertTrue(MainApplication.enabled);
            call(b, "getSource", off);
            assertFalse(MainApplication.enabled);
        }
    }

    @Test
    public void pagesWithTheBridgeLoadNoPlainContentIntoSecurePages() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            // Both engines set mixed content to never allowed.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        }
    }
}
