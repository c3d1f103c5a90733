/*
 * On a finger lift (ACTION_UP) the touched view requests the focus, then the activity's input
 * method manager is asked to show the soft keyboard for it.
 */
package tasks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.main.WebViewActivity;

/**
 * A tapped text field (kind 1) takes the focus and brings up the keyboard.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final WebViewActivity activity;

    public TouchListener(int kind, WebViewActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
        // False leaves the event unconsumed, so the view's own touch handling still runs after
        // this listener.
        return false;
    }
}
