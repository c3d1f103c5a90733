package app.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.webview2.JsBridge2;

/** Page-callable methods that need no web view setup, done as JsBridge2 does: WebViewActivity2 gives them to its page. */
public class JsBridge
{
    private final JsBridge2 shared;

    public JsBridge(Activity activity)
    {
        // JsBridge2's getSource and openImage never read its holder, so none is given
        this.shared = new JsBridge2(null);
    }

    /**
     * Page calls arrive on the web view's bridge thread, not the main thread.
     */
    @JavascriptInterface
    public void getSource(String src) {
        shared.getSource(src);
    }

    @JavascriptInterface
    public void openImage(String url)
    {
        shared.openImage(url);
    }
}
