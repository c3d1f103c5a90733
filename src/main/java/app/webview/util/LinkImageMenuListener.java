package app.webview.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.main.WebViewActivity;
import app.webview.DownloadStartListener;

/**
 * The image menu of the X5 page view, in the menu's order: save the image, copy its link, open it, cancel.
 */
public final class LinkImageMenuListener implements DialogInterface.OnClickListener {
    public final LinkLongClickListener owner;
    public final WebView.HitTestResult result;

    public LinkImageMenuListener(LinkLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getExtra holds the URL of the image that was pressed.
        onItem((WebViewActivity) owner.activity, result.getExtra(), which);
        dialog.dismiss();
    }

    /** Does what item {@code which} of the image menu says for the image at {@code url}. */
    public static void onItem(WebViewActivity activity, String url, int which) {
        switch (which) {
            case 0:
                // Saving reuses the page's download path, with no user agent, content disposition,
                // mime type or length.
                new DownloadStartListener(activity).onDownloadStart(url, null, null, null, 0);
                return;
            case 1:
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText(null, url));
                return;
            case 2:
                // The image opens in the current page view.
                activity.loadUrl(url);
                return;
            // Item 3 and any other index only close the menu.
            default:
                // Cancel: the menu just closes.
        }
    }
}
