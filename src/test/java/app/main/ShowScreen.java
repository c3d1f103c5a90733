/*
 * Runs one Robolectric test, Launch.show, through JUnitCore to start a chosen activity and print
 * its visible view tree. System properties pick the activity class, the engine and the home URL;
 * show builds the activity, drains the main looper, then print walks the decor view depth first,
 * writing one indented line per visible view with its id name, text and page URL. The process
 * exits with 0 only when the run succeeded and prints each failure's trace otherwise.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

/**
 * Starts an activity under Robolectric, its host here, and prints what its screen shows.
 * Properties: screen.activity (WebViewActivity, WebViewActivity2 or FileUploadActivity),
 * screen.engine (x5 or system) and screen.home (the home page URL).
 */
public class ShowScreen {
    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, which reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void show() throws Exception {
            // Any value other than system, including none, selects X5.
            AppConfig.useX5 = !"system".equals(System.getProperty("screen.engine"));
            // Without screen.home the configured home URL is kept.
            AppConfig.homeUrl = System.getProperty("screen.home", AppConfig.homeUrl);
            String name = System.getProperty("screen.activity", "WebViewActivity");
            // The name is resolved inside app.main; asSubclass fails at once if the class is not
            // an Activity.
            Class<? extends Activity> type = Class.forName("app.main." + name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // Runs all posted startup work so the printed tree shows the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + name + (type == WebViewActivity.class ? " on " + (AppConfig.useX5 ? "X5" : "system") + " engine" : ""));
            print(activity.getWindow().getDecorView(), "");
        }

        private static void print(View view, String indent) {
            // An invisible or gone view is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            // Only positive ids are looked up; an id with no resource entry throws, and the catch
            // leaves the line without a name.
            if (view.getId() != View.NO_ID && view.getId() > 0) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException ignored) {
                    // an id the resources do not name
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            // Both engine view types print their current URL after the class name.
            if (view instanceof com.tencent.smtt.sdk.WebView) {
                line.append(" url=").append(((com.tencent.smtt.sdk.WebView) view).getUrl());
            } else if (view instanceof android.webkit.WebView) {
                line.append(" url=").append(((android.webkit.WebView) view).getUrl());
            }
            System.out.println(line);
            // A WebView's own children are not walked, so each page view prints as a single line.
            if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
