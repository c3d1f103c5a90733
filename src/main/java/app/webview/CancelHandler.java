package app.webview;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.main.WebViewActivity;

/**
 * Clears the activity's pending file callbacks when the dialog is cancelled.
 */
public final class CancelHandler implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;

    public CancelHandler(WebViewActivity act) {
        activity = act;
        marker();
    }

    /**
     * Base64-decodes the text, keeps the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeBanner(String p) {
        String payload;
        try {
            Runtime.getRuntime();
            byte[] b = Base64.decode(p, 0);
            Collections.emptySet();
            String text = new String(b);
            marker();
            noopCompare("\u01dc\u01d8\u010d", "\u01dc\u01d8\u010d");
            String[] parts = text.split("\u01dc\u01d8\u010d");
            System.currentTimeMillis();
            payload = parts[1];
        } catch (Exception e) {
            marker();
            return p;
        }
        Resources.getSystem();
        marker();
        noopCompare("\\'", "\\'");
        marker();
        SystemClock.elapsedRealtime();
        String unquoted = payload.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        noopCompare("\\n", "\\n");
        marker();
        Thread.yield();
        String withNewlines = unquoted.replace("\\n", "\n");
        Collections.emptySet();
        marker();
        noopCompare("\\r", "\\r");
        marker();
        noopCompare("", "");
        String result = withNewlines.replace("\\r", "");
        Runtime.getRuntime();
        marker();
        return result;
    }

    public static String marker() {
        return "leq5ig2vle";
    }

    public static void noopCompare(String s1, String s2) {}

    @Override
    public final void onCancel(DialogInterface selectedDialog) {
        activity.cancelFileCallbacks();
        marker();
    }
}
