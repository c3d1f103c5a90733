package tasks;

import android.text.Editable;
import android.text.TextWatcher;

import app.main.WebViewActivity;

/**
 * Keeps the URL bar to one line: line breaks typed or pasted into it are removed.
 */
public final class UrlTextWatcher implements TextWatcher {
    public final WebViewActivity activity;
    public final int kind;

    public UrlTextWatcher(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A delete calls this watcher again, which may remove the other breaks: go on from within the shorter text.
        for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
            // The walk goes from the end, so a delete never moves the indexes below i that are
            // still to be visited.
            char c = s.charAt(i);
            // CR and LF are each removed, so a CRLF pair leaves nothing: "a\r\n" becomes "a".
            if (c == '\n' || c == '\r') {
                s.delete(i, i + 1);
            }
        }
    }
}
