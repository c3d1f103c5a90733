/*
 * Sends each WebView download request to a background worker instead of handling it in the page.
 * onDownloadStart wraps only the URL in an ActionTask with the number 9 and submits it to the
 * shared WorkerHub, so user agent, content disposition, MIME type and length are not passed on.
 * decode unpacks a Base64 string that holds a separator-delimited payload and turns escaped
 * quotes, newlines and carriage returns back into plain text.
 */
package app.webview;

import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.DownloadListener;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.main.WebViewActivity;
import app.task.ActionTask;
import app.webview.util.WorkerHub;

public final class DownloadStartListener implements DownloadListener {
    public final WebViewActivity host;
    public DownloadStartListener(WebViewActivity browserHost) {
        this.host = browserHost;
        token();
    }

    // Returns a fixed marker string.
    public static String token() {
        return "fjl02dwacm2s4l9o674vwlyiy1ylacdeo7vw";
    }

    public static void noop(String first, String second) {}

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decode(String input) {
        String payload;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch handles by returning the input unchanged.
            byte[] bytes = Base64.decode(input, 0);
            Collections.emptyList();
            String decoded = new String(bytes);
            token();
            Locale.getDefault();
            String[] parts = decoded.split("c\u00f9\u010b");
            VelocityTracker.obtain();
            // When the separator is absent, split yields one element, so this throws and the input
            // comes back unchanged.
            payload = parts[1];
        } catch (Exception e) {
            token();
            return input;
        }
        SystemClock.uptimeMillis();
        token();
        noop("\\'", "\\'");
        token();
        // Unescaping runs in order: \' becomes ', then \n becomes a newline, then \r is removed;
        // for example it\'s\nok\r becomes "it's", a newline, then "ok".
        String unquoted = payload.replace("\\'", "'");
        VelocityTracker.obtain();
        token();
        noop("\\n", "\\n");
        token();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        TimeUnit.values();
        token();
        Executors.defaultThreadFactory();
        token();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        Runtime.getRuntime();
        token();
        return result;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Work runs on the WorkerHub rather than the WebView callback thread.
        WorkerHub.getInstance().execute(new ActionTask(this, 9, url));
        token();
    }
}
