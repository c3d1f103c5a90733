/*
 * Handles long presses on a web view. It first asks the hosting WebViewActivity for storage
 * permission. If the pressed element is an image and the image menu is enabled, it shows a
 * single-choice dialog of four actions. The hit-test result and the chosen item go to
 * LinkImageMenuListener. A static helper also turns Base64 text holding a marker-separated payload
 * into plain text with escaped quotes and newlines restored.
 */
package app.webview.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.webshell.R;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;

import app.config.AppConfig;
import app.main.WebViewActivity;
import app.webview.ui.TouchWebView;

public final class LinkLongClickListener implements View.OnLongClickListener     {
    /**
     * Kept as Activity but cast back to WebViewActivity in onLongClick; the constructor only
     * accepts a WebViewActivity, so that cast holds.
     */
    public final Activity activity;
    public final WebView webView;

    public LinkLongClickListener(WebViewActivity activity, TouchWebView webView) {
        this.activity = activity;
        this.webView = webView;
        getBuildMarker();
    }

    public static String getBuildMarker() {
        return "tugd0va167t5jyci0653f09nd4uuznsdk8brezjo8ued9";
    }

    public static void traceStep(String s1, String s2) {
    }

    // Returns the second part of the Base64-decoded text split on the marker, or the input if that fails
    public static String decodeMarkedText(String s1) {
        String realValue;
        try {
            ViewConfiguration.getPressedStateDuration();
            // Input that is not valid Base64 makes decode throw, which the catch turns into
            // returning the input unchanged.
            byte[] decoded = Base64.decode(s1, Base64.DEFAULT);
            Thread.currentThread();
            String decodedValue = new String(decoded);
            getBuildMarker();
            traceStep("c\u01d6\u0105", "c\u01d6\u0105");
            // Only the piece after the first marker is used: decoded "a<m>b<m>c" yields "b".
            String[] temp = decodedValue.split("c\u01d6\u0105");
            Collections.emptySet();
            // If the marker is absent, temp has one element and this index throws, so unmarked
            // text also comes back as given.
            realValue = temp[1];
        } catch (Exception e) {
            getBuildMarker();
            return s1;
        }

        Collections.emptySet();
        getBuildMarker();
        traceStep("\\'", "\\'");
        getBuildMarker();
        ViewConfiguration.getPressedStateDuration();
        // Escapes are undone in a fixed order: \' becomes a quote, \n becomes a newline, and \r is
        // dropped. For example, it\'s\nok becomes "it's", a newline, then "ok".
        realValue = realValue.replace("\\'", "'");
        getBuildMarker();
        VelocityTracker.obtain();
        getBuildMarker();
        traceStep("\n", "\n");
        realValue = realValue.replace("\\n", "\n");
        System.currentTimeMillis();
        getBuildMarker();
        getBuildMarker();
        Collections.emptyList();
        // A literal backslash-r is removed outright, not turned into a carriage return.
        realValue = realValue.replace("\\r", "");
        Thread.currentThread();
        getBuildMarker();

        return realValue;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!(( WebViewActivity) activity).checkStoragePermission()) {
            // Returning false leaves the press unconsumed, so the view's default long-press
            // handling still runs.
            return false;
        }

        WebView.HitTestResult result = webView.getHitTestResult();
        // Covers both bare images and images wrapped in links.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (!AppConfig.imageMenuEnabled) {
                // Returns true to consume the press with no menu, so no default handling follows.
                return true;
            }
            AppConfig.onImageMenu(activity);
            // The order of these four labels gives the item indexes that LinkImageMenuListener
            // receives.
            String[] menu = new String[]{activity.getString(R.string.b4),
                    activity.getString(R.string.b8),
                    activity.getString(R.string.b7),
                    activity.getString(R.string.ai)};
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setSingleChoiceItems(menu, 0, new LinkImageMenuListener(this, result)).create();
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));
            dialog.show();
            return true;
        }

        // Links, text and other element types are not consumed here.
        return false;
    }
}
