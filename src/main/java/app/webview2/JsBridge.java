package app.webview2;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.main.WebViewActivity;

/** System-WebView twin of JsBridge2: page-callable methods for a WebViewSetup's page. */
public final class JsBridge
{
    public final WebViewSetup holder;
    private final JsBridge2 shared;

    public JsBridge(WebViewSetup holder)
    {
        this.holder = holder;
        // JsBridge2's getSource and openImage never read its holder
        this.shared = new JsBridge2(null);
    }

    @JavascriptInterface
    public void down(String url, String title) {
        Context context = holder.context;

        ((WebViewActivity) context).runOnUiThread(new DownloadTask(context, title, url, 1));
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
