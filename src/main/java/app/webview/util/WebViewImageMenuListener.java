/*
 * Passes the system WebView's image menu to the shared LinkImageMenuListener.onItem, so both
 * engines handle the menu items the same way.
 */
package app.webview.util;

import android.content.DialogInterface;
import android.webkit.WebView;

import app.main.WebViewActivity;

/**
 * The image menu of the system page view; the items act as in LinkImageMenuListener.
 */
public final class WebViewImageMenuListener implements DialogInterface.OnClickListener {
    public final WebViewLongClickListener owner;
    public final WebView.HitTestResult result;

    public WebViewImageMenuListener(WebViewLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The hit result's extra is passed as the image URL, and the dialog is closed after the
        // item has run.
        LinkImageMenuListener.onItem((WebViewActivity) owner.activity, result.getExtra(), which);
        dialog.dismiss();
    }
}
