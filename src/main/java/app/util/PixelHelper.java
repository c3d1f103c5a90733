package app.util;

import android.app.Activity;
import android.view.WindowManager;

import com.webshell.R;

import app.main.WebViewActivity;

/**
 * Window colours and the page's text zoom.
 */
public final class PixelHelper {
    /** The page's text zoom in percent, kept in the "ts" preference. */
    public static int textZoom = 100;

    private PixelHelper() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor only takes effect with this flag set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** Takes a colour sampled from the page for the status bar and the header bar. */
    public static void applyColor(WebViewActivity activity, int color) {
        setStatusBarColor(activity, color);
        // The same colour goes on both, so the status bar and header bar match.
        activity.findViewById(R.id.e2).setBackgroundColor(color);
    }
}
