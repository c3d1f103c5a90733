/*
 * Exposes a down(url, title) method to the page of a WebViewSetup and hands each call to the
 * activity's main thread.
 */
package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import app.main.WebViewActivity;

/** System-WebView twin of JsBridge2: page-callable methods for a WebViewSetup's page. */
public final class JsBridge extends app.webview.JsBridge
{
    public final WebViewSetup holder;

    public JsBridge(WebViewSetup holder)
    {
        super((Activity) holder.context);
        this.holder = holder;
    }

    /**
     * Page script calls this off the main thread, so the work is posted as a kind-1 DownloadTask.
     * The context must be a WebViewActivity.
     */
    @JavascriptInterface
    public void down(String url, String title) {
        Context context = holder.context;

        ((WebViewActivity) context).runOnUiThread(new DownloadTask(context, title, url, 1));
    }
}
