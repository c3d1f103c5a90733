package display;

import android.view.WindowManager;

/**
 * Display-cutout settings for a fullscreen window.
 */
public final class CutoutCompat {
    private CutoutCompat() {
    }

    /** Lets the window's content reach into the cutout along the short edges. */
    public static void applyShortEdges(WindowManager.LayoutParams lp) {
        // This field and constant exist from API 28 on. Older releases lack them.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
