/*
 * An X5-based WebView, built on BaseWebView, that gives its parent the same interception rule used
 * elsewhere. Every dispatched event first blocks parent interception. The down event records the
 * raw X. A move allows interception again only when that X is within the first fifth of
 * StringDecoder.screenWidth. An optional touchListener sees each event first, and horizontal
 * scroll checks come from the scroll offset, range and extent.
 */
package app.webview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.webview.util.StringDecoder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.main.WebViewActivity;
import app.webview.core.BaseWebView;

public class TouchWebView extends BaseWebView {
    public View.OnTouchListener touchListener;
    public float startX;

    public TouchWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        filler();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Because this runs before the action check, up and cancel events also leave interception
        // blocked.
        requestDisallowInterceptTouchEvent(true);
        if (this.touchListener != null) {
            this.touchListener.onTouch(this, ev);
        }
        int action = ev.getAction();
        // Only the down event records where the gesture began.
        if (action != MotionEvent.ACTION_DOWN) {
            // With screenWidth 720 the limit is 144: a down event at raw X 90 lets the parent take
            // the following moves, while one at 300 does not.
            if (action == MotionEvent.ACTION_MOVE) {
                // Let the parent intercept moves that started within the first fifth of StringDecoder.screenWidth
                requestDisallowInterceptTouchEvent(!(startX < StringDecoder.screenWidth * 1.0f / 5.0f));
            }
        } else {
            ev.getRawY();
            // Raw X is in screen coordinates, so it is compared with StringDecoder.screenWidth rather
            // than with the view's own width.
            startX = ev.getRawX();

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        filler();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        int currentX = computeHorizontalScrollOffset();
        int scrollRange = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // Content no wider than the viewport reports no horizontal scroll in either direction.
        if (scrollRange == 0) {
            return false;
        }
        // A negative direction asks about scrolling left, which is possible whenever the offset is
        // above zero. Going right needs an offset below scrollRange - 1; with scrollRange 200,
        // offset 198 passes and offset 199 fails.
        return direction < 0 ? currentX > 0 : currentX < scrollRange - 1;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        filler();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
        filler();
    }

    public void setParent(int i) {
        filler();
    }

    public void setWebViewPage(WebViewActivity webViewActivity) {
        filler();
    }

    // Returns a constant; called for no effect
    public static String filler() {
        return "wlse5x1s66xisbea54077u8vyhipoxffhmy57rsny24mmp";
    }

    // Does nothing
    public static void noop(String str, String str2) {
    }

    /**
     * Takes the text after the first separator in the Base64-decoded input, up to the next one,
     * then turns backslash-quote into a quote and backslash-n into a newline, and strips
     * backslash-r. Invalid Base64 or a missing separator returns the argument unchanged.
     */
    public static String decodeText(String str) {
        String str2;
        try {
            byte[] bytes = Base64.decode(str, 0);
            System.currentTimeMillis();
            str2 = new String(bytes);
            filler();
            String[] parts = str2.split("\u016bf\u0115");
            System.nanoTime();
            str2 = parts[1];
        } catch (Exception e) {
            filler();
            return str;
        }
        Thread.currentThread();
        String str3 = str2;
        filler();
        noop("\\'", "\\'");
        filler();
        System.nanoTime();
        String replace = str3.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        filler();
        noop("\\n", "\\n");
        filler();
        noop("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        filler();
        Locale.getDefault();
        filler();
        String replace3 = replace2.replace("\\r", "");
        TimeUnit.values();
        filler();
        return replace3;
    }
}
