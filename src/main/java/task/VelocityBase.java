package task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.main.WebViewActivity;
import app.webview.ButtonClickListener;

/**
 * The frame around the page view: a horizontal swipe to the right that starts in the left fifth of the
 * screen goes back in the page. The page views let their parent take only such moves.
 */
public class VelocityBase extends FrameLayout {
    public float downX;
    public float downY;
    public boolean swiping;

    public VelocityBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the start point and later moves compare the same way
                // whatever the child scrolls.
                downX = ev.getRawX();
                downY = ev.getRawY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Only when the touch began in the left fifth, moved right past touch slop, and
                // more sideways than up or down. For example, on a 1080 px screen the start must
                // be below 216 px.
                swiping = downX < getResources().getDisplayMetrics().widthPixels / 5f
                        && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && dx > Math.abs(ev.getRawY() - downY);
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture comes here and the child gets ACTION_CANCEL.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swiping && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            swiping = false;
            // Goes back only past a quarter of the frame's width. A shorter swipe does nothing.
            if (ev.getRawX() - downX > getWidth() / 4f) {
                goBack();
            }
        }
        return swiping || super.onTouchEvent(ev);
    }

    /** Goes back as the toolbar's back button does. */
    private void goBack() {
        // With a context that is not a WebViewActivity, the swipe does nothing.
        if (getContext() instanceof WebViewActivity) {
            new ButtonClickListener((WebViewActivity) getContext(), 4).onClick(this);
        }
    }
}
