/*
 * Handles long presses on a platform WebView. It first checks the activity's storage permission.
 * An image, or an image inside a link, opens a four-item action dialog when the image menu is
 * enabled. The hit-test result and the chosen item go to WebViewImageMenuListener. A static helper
 * decodes marker-wrapped Base64 text into plain text with escapes restored.
 */
package app.webview.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.webshell.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.config.AppConfig;
import app.main.WebViewActivity;
import app.webview.ui.SwipeWebView;

public final class WebViewLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    /**
     * Set from a SwipeWebView; its hit-test result is read at the moment of each long press.
     */
    public final WebView webView;

    public WebViewLongClickListener(WebViewActivity activity, SwipeWebView webView) {
        this.activity = activity;
        this.webView = webView;
        getBuildTag();
    }

    public static String getBuildTag() {
        return "iaai54jfgxh86";
    }

    public static void traceStep(String s1, String s2) {

    }

    // Returns the second part of the Base64-decoded text split on the marker, or the input if that fails
    public static String decodeSplitText(String s1) {
        String realValue;
        try {
            Collections.emptySet();
            // Invalid Base64 throws here, and the catch returns the input unchanged.
            byte[] decoded = Base64.decode(s1, Base64.DEFAULT);
            String decodedValue = new String(decoded);
            getBuildTag();
            Calendar.getInstance();
            // Decoded "a<m>b<m>c" splits into three parts, and the next line keeps "b".
            String[] temp = decodedValue.split("\u016b\u00f9\u0107");
            SystemClock.uptimeMillis();
            // Without the marker, this index throws, so unmarked text comes back as given.
            realValue = temp[1];
        } catch (Exception e) {
            getBuildTag();
            return s1;
        }

        System.nanoTime();
        getBuildTag();
        traceStep("\\'", "\\'");
        getBuildTag();
        Collections.emptySet();
        // Escapes are undone in order: \' becomes a quote, \n becomes a newline, and \r is
        // dropped. For example, x\ny becomes x, a newline, then y.
        realValue = realValue.replace("\\'", "'");
        Executors.defaultThreadFactory();
        getBuildTag();
        System.nanoTime();
        getBuildTag();
        traceStep("\n", "\n");
        realValue = realValue.replace("\\n", "\n");
        System.nanoTime();
        getBuildTag();
        Collections.emptyList();
        getBuildTag();
        traceStep("", "");
        realValue = realValue.replace("\\r", "");
        Collections.emptySet();
        getBuildTag();

        return realValue;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!(( WebViewActivity) activity).checkStoragePermission()) {
            // An unconsumed press lets the view's own long-press handling run.
            return false;
        }
        WebView.HitTestResult result = webView.getHitTestResult();

        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (!AppConfig.imageMenuEnabled) {
                // Consumes the press without showing a menu when the image menu is turned off.
                return true;
            }
            AppConfig.onImageMenu(activity);
            // The order of these labels gives the item indexes that WebViewImageMenuListener
            // receives.
            String[] menu = new String[]{activity.getString(R.string.b4),
                    activity.getString(R.string.b8),
                    activity.getString(R.string.b7),
                    activity.getString(R.string.ai)};
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setSingleChoiceItems(menu, 0, new WebViewImageMenuListener(this, result)).create();
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.b6));
            dialog.show();
            return true;
        }

        // Any element that is not an image is left unconsumed.
        return false;
    }
}
