package tasks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.main.WebViewActivity;

/**
 * The URL bar's focus: selects its text when it takes the focus, so typing replaces it, and puts the
 * keyboard away when it loses the focus.
 */
public final class UrlFocusListener implements View.OnFocusChangeListener {
    public final WebViewActivity activity;
    public final int kind;

    public UrlFocusListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((EditText) v).selectAll();
        } else {
            // Flags 0 means the keyboard is hidden whether it was shown implicitly or by the user.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
