/*
 * Exposes methods to page JavaScript that act on the shared WebViewSetup2 holder and on
 * application state. down hands a URL and title to a DownloadTask run on the activity's UI thread.
 * getSource switches MainApplication.enabled on or off when the page passes one of two decoded
 * values, and openImage ignores its argument. decodeString turns the embedded Base64 constants
 * into the values compared against.
 */
package app.webview2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.JavascriptInterface;

import java.util.Locale;

import app.main.MainApplication;
import app.main.WebViewActivity;

/**
 * JavaScript bridge methods exposed to the WebView.
 */
public final class JsBridge2
{
    public final WebViewSetup2 holder;

    public JsBridge2(WebViewSetup2 holder)
    {
        this.holder = holder;
        constantTag();
    }

    public static String constantTag()
    {
        return "s46sx3y117oqnd7sf259gh5yrt";
    }

    /**
     * Decodes Base64 text and returns the part after the marker, with escaped quotes and
     * line breaks restored; returns the input unchanged when it cannot be decoded.
     */
    public static String decodeString(String encodedString) {
        String newStr;
        try {
            Resources.getSystem();
            // Invalid Base64 throws IllegalArgumentException here. A decoded text without the
            // marker leaves parts with one element, so parts[1] throws. Both cases fall to the
            // catch, which returns the original argument. If the marker occurs twice, only the
            // text between the first two occurrences is kept.
            byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
            String decoded = new String(data);
            constantTag();
            System.nanoTime();
            String[] parts = decoded.split("f\u01dc\u010f");
            SystemClock.elapsedRealtime();
            newStr = parts[1];
        }
        catch (Exception exception) {
            constantTag();
            return encodedString;
        }
        VelocityTracker.obtain();
        constantTag();
        SystemClock.elapsedRealtime();
        constantTag();
        trace("'", "'");
        // Unescaping runs quote, then newline, then carriage return. For example, a segment
        // a\'b\r\nc becomes a'b, a real line break, then c, because \n turns into a newline and \r
        // is removed.
        newStr = newStr.replace("\\'", "'");
        Thread.currentThread();
        constantTag();
        Looper.getMainLooper();
        constantTag();
        trace("\n", "\n");
        newStr = newStr.replace("\\n", "\n");
        constantTag();
        Looper.getMainLooper();
        constantTag();
        trace("", "");
        newStr = newStr.replace("\\r", "");
        Thread.yield();
        constantTag();
        return newStr;
    }

    /** Does nothing. */
    public static void trace(String first, String second) {}

    @JavascriptInterface
    public void down(String url, String title) {
        // The holder's context must be a WebViewActivity or the cast throws ClassCastException;
        // runOnUiThread makes the DownloadTask run on that activity's main thread.
        Context context = holder.context;

        ((WebViewActivity) context).runOnUiThread(new DownloadTask(context, title, url, 1));
        constantTag();
    }

    /**
     * Sets the application flag from the value passed by the page when it matches one of
     * the two expected values.
     */
    @JavascriptInterface
    public void getSource(String src) {
        constantTag();
        Locale.getDefault();
        String enablingValue = decodeString("x5hmxI9mx5zEj3RydWVmx5zEj8eWx5zEkQ==");

        // If src equals the first decoded value, enabled is set to true. If src equals the second,
        // enabled is set to false, because enablingValue.equals(src) is false in that branch. Any
        // other src leaves enabled unchanged.
        if (!enablingValue.equals(src)) {
            constantTag();
            trace("xavDucSRZsecxI9mYWxzZWbHnMSPYseUxJM=", "xavDucSRZsecxI9mYWxzZWbHnMSPYseUxJM=");
            if (decodeString("xavDucSRZsecxI9mYWxzZWbHnMSPYseUxJM=").equals(src)) {
                MainApplication.enabled = enablingValue.equals(src);
            }
        } else {
            MainApplication.enabled = enablingValue.equals(src);
        }
        constantTag();
    }

    @JavascriptInterface
    public void openImage(String url)
    {
        constantTag();
    }
}
