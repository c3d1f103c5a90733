/*
 * A VelocityBase subclass that adds nothing to its parent's construction, together with a static
 * string decoder.
 */
package app.webview.core;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;

import task.VelocityBase;

import java.util.Calendar;

public class VelocityView extends VelocityBase {

    public VelocityView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        filler();
    }

    // Returns a constant; called for no effect
    public static String filler() {
        return "g5fbl23mvt7rjqexh359atvgkb9u76";
    }

    // Does nothing
    public static void noop(String str, String str2) {
    }

    /**
     * Keeps the text between the first and second separators of the Base64-decoded input; for
     * example, decoded x<sep>ab<sep>y yields ab. It then turns backslash-quote into a quote and
     * backslash-n into a newline, and removes backslash-r. Bad Base64 or a missing separator
     * returns the input as given.
     */
    public static String decode(String str) {
        String str2;
        try {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(str, 0);
            SystemClock.elapsedRealtime();
            str2 = new String(bytes);
            filler();
            String[] parts = str2.split("ec\u0113");
            System.nanoTime();
            str2 = parts[1];
        } catch (Exception e) {
            filler();
            return str;
        }
        Runtime.getRuntime();
        filler();
        noop("\\'", "\\'");
        filler();
        String str3 = str2;
        Looper.getMainLooper();
        String replace = str3.replace("\\'", "'");
        Calendar.getInstance();
        filler();
        noop("\\n", "\\n");
        filler();
        noop("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        System.nanoTime();
        filler();
        Thread.currentThread();
        filler();
        VelocityTracker.obtain();
        String replace3 = replace2.replace("\\r", "");
        Runtime.getRuntime();
        filler();
        return replace3;
    }
}
