/*
 * Dispatches every button of the activity through one listener type: each instance keeps the kind
 * it was built with, and onClick switches on it. Each click acts on whichever page view is
 * current: the X5 view when currentView is a BaseWebView, otherwise the system view. That choice
 * drives back, forward and reload, and decides which view supplies the link for copy, share and
 * open.
 */
package app.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.config.AppConfig;
import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.webview.core.BaseWebView;
import app.webview.util.StateStore;

/**
 * Click handler for the activity's buttons; {@code kind} names the button.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final int kind;

    public ButtonClickListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        WebViewActivity a = activity;
        // This is read on each click rather than stored, so the buttons follow whichever view
        // currentView holds at that moment.
        boolean x5 = a.currentView instanceof BaseWebView;
        switch (kind) {
            case 0: // close the agreement page
                a.frameTwo.setVisibility(View.GONE);
                return;
            case 1: { // copy the page's link
                ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText(null, pageUrl(a, x5)));
                return;
            }
            case 2: { // share the page's link
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, pageUrl(a, x5));
                a.startActivity(Intent.createChooser(send, null));
                return;
            }
            case 3: // popup: open the page in a browser
                a.popupWindow.dismiss();
                WebViewActivity.openChooserForUrl(a, pageUrl(a, x5));
                return;
            case 4:
                // When there is no history nothing is navigated, but the navigation buttons are
                // still refreshed so their state matches the view.
                if (x5 ? a.x5WebView.canGoBack() : a.systemWebView.canGoBack()) {
                    if (x5) {
                        a.x5WebView.goBack();
                    } else {
                        a.systemWebView.goBack();
                    }
                }
                a.updateNavigationButtons();
                return;
            case 5:
                if (x5 ? a.x5WebView.canGoForward() : a.systemWebView.canGoForward()) {
                    if (x5) {
                        a.x5WebView.goForward();
                    } else {
                        a.systemWebView.goForward();
                    }
                }
                a.updateNavigationButtons();
                return;
            case 6: // popup: leave the app
                a.popupWindow.dismiss();
                a.finish();
                return;
            case 7:
                a.popupWindow.showAsDropDown(v);
                return;
            case 9:
                if (x5) {
                    a.x5WebView.reload();
                } else {
                    a.systemWebView.reload();
                }
                return;
            case 11: // agree: remembered, then the home page
                // Records the acceptance in StateStore's shared table before hiding the agreement
                // frame and building the home URL.
                StateStore.values.put(TextDecoder.decodeText(WebViewActivity.decodeString("")),
                        WebViewActivity.decodeString(""));
                a.frameOne.setVisibility(View.GONE);
                a.buildHomeUrl();
                return;
            case 12: // disagree: leave
                a.finish();
                return;
            case 13:
                showPage(AppConfig.agreementUrl);
                return;
            case 14:
                showPage(AppConfig.privacyUrl);
                return;
            // Any kind not listed, including 8 and 10, loads the activity's currentUrl again
            // through the activity instead of calling reload on the view.
            default: // 8 home and 10 logo
                a.loadUrl(a.currentUrl);
        }
    }

    /**
     * Agreement and privacy pages open in the separate webView inside frameTwo, which button 0
     * hides again; an empty URL from AppConfig is passed through as it is.
     */
    private void showPage(String url) {
        activity.frameTwo.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(url);
    }

    /**
     * Reads the URL from the same engine the click chose, so copy, share and open all act on the
     * page that is showing.
     */
    private static String pageUrl(WebViewActivity a, boolean x5) {
        return x5 ? a.x5WebView.getUrl() : a.systemWebView.getUrl();
    }
}
