/*
 * Handles a system WebView's browser-chrome callbacks for one WebViewSetup. It shows
 * ConfirmDialogs for location prompts and for page alerts and confirms. It drives the setup's
 * progress bar and page visibility from load progress, and moves fullscreen video into the
 * window's decor view and back. Titles, permission requests and file choosers are forwarded to the
 * owning activity. Custom-view state lives in the setup's customView and customViewCallback
 * fields, which onShowCustomView fills and onHideCustomView clears.
 */
package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.webshell.R;

import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import app.config.AppConfig;
import app.main.MainApplication;
import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.task.ActionTask;
import app.webview.ConfirmDialog;
import helpers.EventMessage;

/** System-WebView twin of WebChromeHandler2, working on a WebViewSetup. */
public final class WebChromeHandler extends WebChromeClient
{
    public final WebViewSetup holder;

    public WebChromeHandler(WebViewSetup holder)
    {
        super();
        this.holder = holder;
    }

    @Override
    public final View getVideoLoadingProgressView()
    {
        WebViewSetup holder = this.holder;
        // Inflated on the first request and cached on the setup, so later calls return the same
        // view.
        if (holder.videoProgressView == null) {
            holder.videoProgressView = LayoutInflater.from(holder.context).inflate(R.layout.ag, null);
        }
        return holder.videoProgressView;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        WebViewSetup holder = this.holder;
        String promptPrefix = TextDecoder.decodeText(WebChromeHandler2.decodeScript(""));

        try
        {
            // Any exception while building the dialog is swallowed, and the prompt then falls
            // through to super. For example, a null or unparsable page URL makes new URL throw
            // MalformedURLException.
            ConfirmDialog confirmDialog = new ConfirmDialog(holder.context);
            confirmDialog.message = holder.context.getString(R.string.au);
            StringBuilder builder = new StringBuilder(promptPrefix).append(new URL(holder.webView.getUrl()).getHost());
            confirmDialog.htmlMessage = builder.append(TextDecoder.decodeText(WebChromeHandler2.decodeScript("")))
                    .toString();
            String buttonText = TextDecoder.decodeText(WebChromeHandler2.decodeScript(""));
            // This handler is passed as the owner, and it is not an Activity. So a click invokes
            // the callback for the origin with allow true and retain false.
            GeolocationCallback geolocationCallback = new GeolocationCallback(this, callback, origin);
            confirmDialog.secondaryText = buttonText;
            confirmDialog.primaryListener = geolocationCallback;
            buttonText = TextDecoder.decodeText(WebChromeHandler2.decodeScript(""));
            // This handler is not a WebChromeHandler2, so a click clears every stored grant in the
            // system GeolocationPermissions.
            PermissionListener listener = new PermissionListener(0, this);
            confirmDialog.primaryText = buttonText;
            confirmDialog.secondaryListener = listener;
            confirmDialog.show();
        } catch (Exception e) {
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public final void onHideCustomView()
    {
        if (!AppConfig.disableCustomView) {
            WebViewSetup holder = this.holder;

            // Nothing is showing when customView is null, so the call is ignored.
            if (holder.customView == null) {
                return;
            }

            Context context = holder.context;
            Activity activity = (Activity) context;
            String direction = AppConfig.orientation;

            // Landscape is requested when AppConfig.orientation equals the string decodeScript
            // returns; any other value gives portrait.
            activity.setRequestedOrientation(!direction.equals(WebChromeHandler2.decodeScript("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            holder.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(holder.customView);
            // Cleared before onCustomViewHidden, so a later onShowCustomView sees no attached view
            // and adds the new one.
            holder.customView = null;
            holder.customViewCallback.onCustomViewHidden();
            holder.webView.setVisibility(View.VISIBLE);

            // Restores the configured fullscreen setting that onShowCustomView overrode with true.
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).applyFullscreen(AppConfig.fullscreen);
            }
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        Context context = holder.context;
        try {
            ConfirmDialog alertDialog = new ConfirmDialog(context);
            alertDialog.message = context.getString(R.string.au);
            alertDialog.htmlMessage = message;
            String text = context.getString(R.string.ak);
            JsResultListener confirmListener = new JsResultListener(result, 1);
            alertDialog.secondaryText = text;
            alertDialog.primaryListener = confirmListener;
            String cancelText = context.getString(R.string.ai);
            JsResultListener cancelListener = new JsResultListener(result, 0);
            alertDialog.primaryText = cancelText;
            alertDialog.secondaryListener = cancelListener;
            alertDialog.show();
        } catch (Exception ignored) {
        }
        // Returning true tells the WebView the app handles the alert, so the result is settled
        // only by the dialog buttons: kind 1 confirms, kind 0 cancels.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        WebViewSetup holder = this.holder;
        ConfirmDialog confirmDialog = new ConfirmDialog(holder.context);

        Context context = holder.context;

        confirmDialog.message = context.getString(R.string.av);

        confirmDialog.htmlMessage = message;
        String text = context.getString(R.string.ak);
        // Kind 3 confirms and kind 2 cancels, the confirm-dialog counterparts of the alert's 1 and
        // 0.
        JsResultListener confirmListener = new JsResultListener(result, 3);

        confirmDialog.secondaryText = text;
        confirmDialog.primaryListener = confirmListener;

        text = context.getString(R.string.ai);
        JsResultListener cancelListener = new JsResultListener(result, 2);
        confirmDialog.primaryText = text;

        confirmDialog.secondaryListener = cancelListener;

        confirmDialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request)
    {
        ((Activity) holder.context).runOnUiThread(new ActionTask(this, 11, request));
    }

    @Override
    public final void onProgressChanged(WebView view, int progress)
    {
        WebViewSetup holder = this.holder;
        // Holds the bar's current animated value, written by AnimUpdateListener and reset to 0 by
        // AnimEndListener.
        int progressReduce = holder.progress;
        // Example: a stored 96 with new progress 50 animates from 96 to 100. A stored 60 starts no
        // animation, but the bar is still hidden below, since 50 is at least 40.
        if (progressReduce >= 95 && progress >= 40) {
            holder.animateProgress(progressReduce, 100, 100);
        }
        if (progress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }

        // The page view is shown once loading reaches 60, later than the bar hides at 40.
        if (progress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, progress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewActivity owner = this.holder.activity;

        // A setup without an activity drops the title.
        if (owner != null) {
            owner.setTitleText(title);
        }
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        // Event 332341 goes out on the default EventBus before any other step, even when custom
        // views are disabled.
        EventMessage event = new EventMessage(332341);
        EventBus.getDefault().post(event);

        MainApplication.enabled = true;
        MainApplication.customViewShown = true;

        WebViewSetup holder = this.holder;
        Context context = holder.context;

        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).applyFullscreen(true);
        }

        // With custom views disabled, the engine is told at once that the view was hidden, and
        // fullscreen returns to the configured setting.
        if (AppConfig.disableCustomView) {

            callback.onCustomViewHidden();
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).applyFullscreen(AppConfig.fullscreen);
            }

        } else {
            holder.webView.setVisibility(View.GONE);

            // A second show while a view is attached is refused with onCustomViewHidden. The page
            // view stays hidden, and this return also skips the popup.
            if (holder.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }

            // ViewGroup.addView throws IllegalStateException for a child that already has a
            // parent, so the view is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            holder.customView = view;
            ViewGroup userInterface = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            userInterface.addView(holder.customView, layoutParams);

            // Kept for onHideCustomView, which calls it after removing the view.
            holder.customViewCallback = callback;
        }

        if (AppConfig.showVideoPopup) {
            WebViewActivity activity = (WebViewActivity) context;
            PopupWindow popup = activity.popupWindow;
            // The popup is anchored under view R.id.dm, and PopupHideThread dismisses it on the
            // main thread about two seconds later.
            popup.showAsDropDown(activity.findViewById(R.id.dm));
            new PopupHideThread(popup).start();
        }

        super.onShowCustomView(view, callback);
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams params) {
        Context c = holder.context;
        ((WebViewActivity) c).legacyFileCallback = filePathCallback;
        ((WebViewActivity) c).showOptionsDialog();
        return true;
    }
}
