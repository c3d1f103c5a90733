/*
 * A Tencent X5 WebView subclass whose constructor makes the inner view clickable and attaches a
 * SwipeTouchListener built with 3 and this view. decode is a static string helper that the view
 * itself does not call.
 */
package app.webview.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import task.SwipeTouchListener;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class BaseWebView extends WebView {

    @SuppressLint({"SetJavaScriptEnabled"})
    public BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getView().setClickable(true);
        // The listener is attached to the view returned by getView(), not to this object.
        getView().setOnTouchListener(new SwipeTouchListener(3, this));
        filler();
    }

    // Returns a constant; called for no effect
    public static String filler() {
        return "legpu3fsbstby25w7";
    }

    // Does nothing
    public static void noop(String str, String str2) {
    }

    /**
     * Base64-decodes the input and keeps the text between the first and second separators. It then
     * turns backslash-quote into a quote and backslash-n into a newline, and deletes backslash-r.
     * If decoding fails or there is no separator, the input is returned unchanged.
     */
    public static String decode(String str) {
        String str2;
        try {
            System.currentTimeMillis();
            byte[] bytes = Base64.decode(str, 0);
            SystemClock.elapsedRealtime();
            str2 = new String(bytes);
            filler();
            ViewConfiguration.getPressedStateDuration();
            str2 = str2.split("\u01d8\u00fc\u0113")[1];
        } catch (Exception e) {
            filler();
            return str;
        }
        System.nanoTime();
        filler();
        System.currentTimeMillis();
        String str3 = str2;
        filler();
        noop("'", "'");
        String replace = str3.replace("\\'", "'");
        Calendar.getInstance();
        filler();
        Looper.getMainLooper();
        filler();
        System.nanoTime();
        String replace2 = replace.replace("\\n", "\n");
        System.currentTimeMillis();
        filler();
        noop("\\r", "\\r");
        filler();
        noop("", "");
        String replace3 = replace2.replace("\\r", "");
        TimeUnit.values();
        filler();
        return replace3;
    }
}
