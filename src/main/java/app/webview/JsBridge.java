package app.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.webview2.JsBridge2;

/** Page-callable methods for WebViewActivity2's page that need no web view setup, done as JsBridge2 does. */
public final class JsBridge
{
    private final JsBridge2 shared;

    public JsBridge(Activity activity)
    {
        // JsBridge2's getSource and openImage never read its holder, so none is given
        this.shared = new JsBridge2(null);
    }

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
