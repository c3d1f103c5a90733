/*
 * Builds WebViewActivity2 and checks that its inner page loads the decoded page URL and registers
 * a JsBridge under the decoded name. The test decodes the same two literals with
 * WebViewActivity2.decodeLayer then TextDecoder.decodeText and compares the results with what the
 * WebView shadow recorded.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.Settings;
import app.webview.JsBridge;

/** Issue 10: WebViewActivity2 loads its page and registers its bridge under the name it computes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivity2Test {
    /** The two literals of WebViewActivity2.onCreate, passed through the same decoders. */
    private static final String PAGE = "x5xlxI/DumTEjXc3bkR1Y1NKdzdySG1zU0RabWxzWlRvdkx5OWhibVJ5YjJsa1gyRnpjMlYwTDNkbFluQmhaMlV2Wm5Wc2JITmpjbVZsYmxacFpHVnZMbWgwYld6RHVzZWF4SVB1bjRqdW40akVpdz09w7pkxI3DuWbEjw==";
    private static final String NAME = "x5zDusSRw7pkxI14YXZGcThTTHc3ckhtc1NEUVc1a2NtOXBaTU82eDVyRWc4ZVV4YXZFalE9PcO6ZMSNx5Tun4jEkQ==";

    @Before
    public void setUp() {
        Settings.reset();
    }

    @Test
    public void loadsItsPageAndExposesTheBridge() {
        WebViewActivity2 a = Robolectric.buildActivity(WebViewActivity2.class).setup().get();
        // The activity's webView wraps an android WebView, reached through getView, whose shadow
        // records loads and interfaces.
        ShadowWebView inner = shadowOf((WebView) a.webView.getView());
        String page = TextDecoder.decodeText(WebViewActivity2.decodeLayer(PAGE));
        String name = TextDecoder.decodeText(WebViewActivity2.decodeLayer(NAME));
        // Each decoded value must differ from its literal, so the checks below cannot pass by the
        // input merely being passed through.
        assertNotEquals(PAGE, page);
        assertNotEquals(NAME, name);
        assertEquals(page, inner.getLastLoadedUrl());
        assertTrue(inner.getJavascriptInterface(name) instanceof JsBridge);
    }
}
