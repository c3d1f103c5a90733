/*
 * Main-thread handler for a WebViewActivity. Message 1 builds the page view: AppConfig.useX5
 * chooses between an X5 TouchWebView and a system SwipeWebView. Each view gets its setup object,
 * page client and long-click listener, and is then added full size to container R.id.ds. Message 0
 * calls sendX5Options, and other codes go to Handler's default handling.
 */
package support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.webshell.R;

import app.config.AppConfig;
import app.main.WebViewActivity;
import app.webview.BrowserClient;
import app.webview.ClipboardClearer;
import app.webview.DownloadStartListener;
import app.webview.PageWebViewClient;
import app.webview.ui.SwipeWebView;
import app.webview.ui.TouchWebView;
import app.webview.util.LinkLongClickListener;
import app.webview.util.StringDecoder;
import app.webview.util.WebViewLongClickListener;
import app.webview2.WebViewSetup;
import app.webview2.WebViewSetup2;

/**
 * The activity's main-thread handler. Message 1 creates the page view and wires it to the activity;
 * message 0, sent some seconds after a page finishes, hands the X5 options to the page view.
 */
public final class UiMessageHandler extends Handler {
    public final WebViewActivity activity;

    public UiMessageHandler(WebViewActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        WebViewActivity a = activity;
        switch (msg.what) {
            case 0:
                a.sendX5Options();
                return;
            case 1:
                // The progress bar is created first because both setup constructors below take
                // a.progressBar.
                a.initProgressBar();
                StringDecoder.screenWidth = a.getResources().getDisplayMetrics().widthPixels;
                ViewGroup container = a.findViewById(R.id.ds);
                if (AppConfig.useX5) {
                    TouchWebView view = new TouchWebView(a, null);
                    // The setup is built for its effect on the view and the activity; this handler
                    // keeps no reference to it.
                    new WebViewSetup2(a, view, a.progressBar, a);
                    view.setWebViewClient(new BrowserClient(0, a));
                    view.setOnLongClickListener(new LinkLongClickListener(a, view));
                    a.x5WebView = view;
                    a.currentView = view;
                } else {
                    SwipeWebView view = new SwipeWebView(a, null);
                    new WebViewSetup(a, view, a.progressBar, a);
                    view.setWebViewClient(new PageWebViewClient(0, a));
                    view.setOnLongClickListener(new WebViewLongClickListener(a, view));
                    // Only the system view gets a download listener here.
                    view.setDownloadListener(new DownloadStartListener(a));
                    a.systemWebView = view;
                    a.currentView = view;
                }
                // currentView is set to a newly built view in both branches, so it is never null
                // at this point.
                container.addView(a.currentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (AppConfig.clearClipboard) {
                    // Clipboard clearing runs later, as a post on the activity's own handler,
                    // after the view is in place.
                    a.handler.post(new ClipboardClearer(a, a.handler, 0));
                }
                if (!AppConfig.startPageEnabled) {
                    // The home URL is built here only when the start page is disabled.
                    a.buildHomeUrl();
                }
                return;
            default:
                super.handleMessage(msg);
        }
    }
}
