/*
 * Checks that a plain launch loads AppConfig.homeUrl with a query appended whose last ten
 * characters are the device code from AppConfig.deviceCode.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.Settings;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        Settings.reset();
    }

    @Test
    public void launchLoadsHomeUrlWithDeviceId() {
        AppConfig.homeUrl = "http://127.0.0.1:8080/home";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Idling 100 ms lets the posted home-page load run before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        String url = activity.x5WebView.getUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8080/home?"));
        // The code is taken as the URL's final ten characters, so it must end the URL.
        assertEquals(AppConfig.deviceCode(activity), url.substring(url.length() - 10));
    }
}
