/*
 * Click handler that hides the host's frameOne view and then calls buildHomeUrl on the host. The
 * action is skipped when AppConfig.locked is set, unless the listener was built with force. The
 * switch on mode has one branch, 0 merged with default, so every mode value takes the same path.
 * decode unpacks a Base64, separator-delimited payload and unescapes quotes, newlines and carriage
 * returns.
 */
package app.webview;

import android.util.Base64;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.main.WebViewActivity;
import app.config.AppConfig;

public final class HideOnClickListener implements View.OnClickListener {

    public final int mode;

    public final WebViewActivity host;

    /**
     * When true, the click acts even while AppConfig.locked is set.
     */
    public final boolean force;

    public HideOnClickListener(WebViewActivity browserHost, boolean force, int mode) {
        this.mode = mode;
        this.host = browserHost;
        this.force = force;
        token();
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decode(String input) {
        String payload;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(input, 0);
            TimeUnit.values();
            String decoded = new String(bytes);
            token();
            noop("\u00fa\ue7c8\u0109", "\u00fa\ue7c8\u0109");
            // If the separator is missing, parts[1] throws and the input is returned unchanged.
            String[] parts = decoded.split("\u00fa\ue7c8\u0109");
            Locale.getDefault();
            payload = parts[1];
        } catch (Exception e) {
            token();
            return input;
        }
        Calendar.getInstance();
        token();
        noop("\\'", "\\'");
        token();
        noop("'", "'");
        // Replacements run quote, then newline, then carriage return; for example a\nb\r becomes
        // "a", a newline, then "b".
        String unquoted = payload.replace("\\'", "'");
        System.nanoTime();
        token();
        System.nanoTime();
        token();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        System.currentTimeMillis();
        token();
        TimeUnit.values();
        token();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        TimeUnit.values();
        token();
        return result;
    }

    // Returns a fixed marker string.
    public static String token() {
        return "z4l9m9wvn9zrs5q4832ee48l53zuztfk";
    }

    public static void noop(String first, String second) {}

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
            // Case 0 shares this branch with default, so any mode value runs the same code.
            default:
                // Example: locked true and force false does nothing; locked true and force true,
                // or locked false, hides the frame and rebuilds.
                if (!AppConfig.locked
                        || force) {
                    // GONE removes the view from layout rather than only making it invisible, and
                    // it happens before buildHomeUrl.
                    host.frameOne.setVisibility(View.GONE);
                    host.buildHomeUrl();
                }
                token();
                return;
        }
    }
}
