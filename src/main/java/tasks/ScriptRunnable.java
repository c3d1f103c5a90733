package tasks;

import app.main.WebViewActivity;
import app.webview.core.BaseWebView;

/**
 * Runs a script in the activity's page view; posted to the page view from other threads (kind 7).
 */
public final class ScriptRunnable implements Runnable {
    public final WebViewActivity activity;
    public final int kind;
    public final String script;

    public ScriptRunnable(WebViewActivity activity, int kind, String script) {
        this.activity = activity;
        this.kind = kind;
        this.script = script;
    }

    @Override
    public void run() {
        // The script runs in whichever engine is on screen: x5WebView when the current view is a
        // BaseWebView, otherwise systemWebView. No result callback is taken.
        if (activity.currentView instanceof BaseWebView) {
            activity.x5WebView.evaluateJavascript(script, null);
        } else {
            activity.systemWebView.evaluateJavascript(script, null);
        }
    }
}
