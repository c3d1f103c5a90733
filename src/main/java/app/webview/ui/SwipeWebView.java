/*
 * A platform WebView that decides, gesture by gesture, whether its parent may take over touches.
 * Each dispatch first blocks parent interception. The down event stores the raw X position. On a
 * move, interception is allowed again only if the gesture began in the left fifth of
 * StringDecoder.screenWidth. A listener set through setOnTouchListenerWebview sees each event
 * before the WebView does, and its return value is ignored.
 */
package app.webview.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.webview.util.StringDecoder;

import task.SwipeTouchListener;

import java.util.Collections;

import app.main.WebViewActivity;

public class SwipeWebView extends WebView {
    public float startX;
    public OnTouchListener touchListener;

    public SwipeWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
        // This SwipeTouchListener is the view's standard touch listener and is separate from the
        // touchListener field.
        setOnTouchListener(new SwipeTouchListener(2, this));
        filler();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Parent interception is blocked at the start of every event, so only the move check below
        // can allow it again.
        requestDisallowInterceptTouchEvent(true);
        if (this.touchListener != null) {
            this.touchListener.onTouch(this, ev);
        }
        int action = ev.getAction();
        // ACTION_DOWN is where the gesture's starting raw X is stored.
        if (action != MotionEvent.ACTION_DOWN) {
            // For example, with screenWidth 1080 the limit is 216: a gesture that starts at raw X
            // 100 lets the parent intercept, while one that starts at 500 keeps it blocked.
            if (action == MotionEvent.ACTION_MOVE) {
                // Let the parent intercept moves that started within the first fifth of StringDecoder.screenWidth
                requestDisallowInterceptTouchEvent(!(startX < StringDecoder.screenWidth * 1.0f / 5.0f));
            }
        } else {
            ev.getRawY();
            // This uses screen coordinates, matching the scale that StringDecoder.screenWidth is
            // compared in.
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
        // A scrollRange of zero means the content fits the viewport, so neither direction can
        // scroll.
        if (scrollRange == 0) {
            return false;
        }
        // Going right, the last pixel counts as the end: with range 1500 and extent 1000,
        // scrollRange is 500, so offset 498 returns true and offset 499 returns false.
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

    public void setOnTouchListenerWebview(OnTouchListener onTouchListener) {
        // The listener set here receives each event from dispatchTouchEvent before normal
        // handling.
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
        return "bnro5sebp4anb0i4d5v20o40wxucwjk113iesqfk";
    }

    // Does nothing
    public static void noop(String str, String str2) {
    }

    public static String decode(String str) {
        String str2;
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(str, 0);
            System.nanoTime();
            str2 = new String(bytes);
            filler();
            String[] parts = str2.split("ab\u0101");
            ViewConfiguration.getPressedStateDuration();
            str2 = parts[1];
        } catch (Exception e) {
            filler();
            return str;
        }
        Thread.yield();
        String str3 = str2;
        filler();
        noop("\\'", "\\'");
        filler();
        noop("'", "'");
        String replace = str3.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        filler();
        Parcel.obtain();
        filler();
        Looper.getMainLooper();
        String replace2 = replace.replace("\\n", "\n");
        Thread.currentThread();
        filler();
        Resources.getSystem();
        filler();
        SystemClock.elapsedRealtime();
        String replace3 = replace2.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        filler();
        return replace3;
    }
}
