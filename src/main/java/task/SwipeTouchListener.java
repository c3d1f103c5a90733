package task;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of the page views (mode 2 the system view, mode 3 the X5 view's inner view): a touch
 * gives the page the focus, so that its text fields take typing; the page still gets the event.
 */
public final class SwipeTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object owner;

    public SwipeTouchListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unmasked action, so pointer events from a second finger do not match.
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
        // false leaves the touch to the view, so scrolling and links still work.
        return false;
    }
}
