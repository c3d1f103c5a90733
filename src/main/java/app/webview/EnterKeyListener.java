/*
 * Loads whatever the user typed into the host's URL field when Enter is pressed. onKey reacts only
 * to the key-down event, so the matching key-up does not trigger a second load. Because it returns
 * false, the field still receives the key normally. decode unpacks a Base64, separator-delimited
 * payload and unescapes quotes, newlines and carriage returns.
 */
package app.webview;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.main.WebViewActivity;

public final class EnterKeyListener implements View.OnKeyListener {

    public final WebViewActivity host;

    public EnterKeyListener(WebViewActivity browserHost) {
        this.host = browserHost;
        token();
    }

    public static void noop(String first, String second) {}

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decode(String input) {
        String payload;
        try {
            String decoded = new String(Base64.decode(input, 0));
            token();
            noop("\ue7c8\u01d8\u0109", "\ue7c8\u01d8\u0109");
            // With no separator present, parts has a single element and reading parts[1] throws,
            // so decode returns the original input.
            String[] parts = decoded.split("\ue7c8\u01d8\u0109");
            Thread.currentThread();
            payload = parts[1];
        } catch (Exception e) {
            token();
            return input;
        }
        Collections.emptyList();
        token();
        noop("\\'", "\\'");
        token();
        Locale.getDefault();
        // Replacements run quote, then newline, then carriage return; for example a\'b\r\n becomes
        // "a'b" followed by a newline.
        String unquoted = payload.replace("\\'", "'");
        token();
        SystemClock.elapsedRealtime();
        token();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        token();
        noop("\\r", "\\r");
        token();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        Parcel.obtain();
        token();
        return result;
    }

    // Returns a fixed marker string.
    public static String token() {
        return "bn8zu59sbeuqv97remnq503aol";
    }

    @Override public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Requiring ACTION_DOWN keeps one Enter press from loading the page twice.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The text is passed exactly as typed, with no trimming or scheme added here.
            host.loadUrl(host.urlEditText.getText().toString());
        }
        // Returning false leaves the event unconsumed, so other handlers and the field's default
        // Enter behaviour still run.
        return false;
    }
}
