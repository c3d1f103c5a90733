/*
 * Handles browser-chrome callbacks by reading and writing the shared WebViewSetup2 holder. Page
 * progress drives the progress bar, the web view's visibility and a closing progress animation.
 * Fullscreen video is attached to the activity's decor view in onShowCustomView and kept in
 * holder.customView and holder.customViewCallback until onHideCustomView removes it. JavaScript
 * alerts and confirms, geolocation prompts and permission requests become ConfirmDialogs or
 * ActionTasks, and file choosers hand their callback to the WebViewActivity. Several handlers cast
 * holder.context to Activity or WebViewActivity, so that context must be such an activity.
 */
package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.webview.ConfirmDialog;

import com.webshell.R;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import app.config.AppConfig;
import helpers.EventMessage;
import app.main.TextDecoder;
import app.main.MainApplication;
import app.main.WebViewActivity;
import app.task.ActionTask;

public final class WebChromeHandler2 extends WebChromeClient
{
    public final WebViewSetup2 holder;

    public WebChromeHandler2(WebViewSetup2 holder)
    {
        super();
        this.holder = holder;
        new ArrayList<>();
        constantTag();
    }

    /**
     * Decodes Base64 text and returns the part after the marker, with escaped quotes and
     * line breaks restored; returns the input unchanged when it cannot be decoded.
     */
    public static String decodeScript(String base64Encoded) {
        String dataRemoveFrontCheck;
        try {
            // Same steps as the other decoders but with its own marker. Invalid Base64, or a
            // decoded text lacking the marker, makes the decode or parts[1] throw, and the
            // argument is returned as is. Otherwise escaped quotes become quotes, \n becomes a
            // line break and \r is dropped, in that order.
            byte[] decodedBytes = Base64.decode(base64Encoded, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String decoded = new String(decodedBytes);
            constantTag();
            trace("\ue7c8\u01d8\u0103", "\ue7c8\u01d8\u0103");
            String[] parts = decoded.split("\ue7c8\u01d8\u0103");
            Thread.yield();
            dataRemoveFrontCheck = parts[1];
        } catch (Exception exception) {
            constantTag();
            return base64Encoded;
        }
        Calendar.getInstance();
        constantTag();
        VelocityTracker.obtain();
        constantTag();
        trace("'", "'");
        String dataRemoveApostrophe = dataRemoveFrontCheck.replace("\\'", "'");
        constantTag();
        trace("\\n", "\\n");
        constantTag();
        trace("\n", "\n");
        String dataRemoveNextLineCommand = dataRemoveApostrophe.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        constantTag();
        trace("\\r", "\\r");
        constantTag();
        Collections.emptySet();
        String dataRemoveCommand = dataRemoveNextLineCommand.replace("\\r", "");
        Runtime.getRuntime();
        constantTag();
        return dataRemoveCommand;
    }

    /** Does nothing. */
    public static void trace(String first, String second) {}

    public static String constantTag() {
        return "ycmmn3mptw935xr4974t6bqmqpz8";
    }

    @Override
    public final View getVideoLoadingProgressView()
    {
        WebViewSetup2 holder = this.holder;
        // The loading view is inflated on first use and cached on the holder, so later calls reuse
        // the same View while holder.videoView stays set.
        if (holder.videoView == null) {
            holder.videoView = LayoutInflater.from(holder.context).inflate(R.layout.ag, null);
        }

        View view = holder.videoView;
        constantTag();
        return view;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback)
    {
        WebViewSetup2 holder = this.holder;
        constantTag();
        trace("ZO6fiMSF7p+Ix5jEg1ptYkVqOE82eDVyRWcrZTlrZWVybVNERHVzZWF4SU5qdzduRWtRPT3un4jHmMSDYceUxIU=",
                "ZO6fiMSF7p+Ix5jEg1ptYkVqOE82eDVyRWcrZTlrZWVybVNERHVzZWF4SU5qdzduRWtRPT3un4jHmMSDYceUxIU=");
        String promptPrefix = TextDecoder.decodeText(decodeScript(""));

        // Any exception is swallowed, so no dialog appears and this method leaves the geolocation
        // callback unanswered. One example is new URL failing on a null or unparsable current URL.
        try
        {
            ConfirmDialog confirmDialog = new ConfirmDialog(holder.context);
            confirmDialog.message = holder.context.getString(R.string.au);
            // The message is assembled from three pieces: a decoded prefix, the host of the page
            // currently loaded in holder.webView, and a decoded suffix.
            StringBuilder builder = new StringBuilder(promptPrefix).append(new URL(holder.webView.getUrl()).getHost());
            constantTag();
            trace("w7xlxIfun4jHmMSDeDVUSG1NU1J3N3JIbXNTRElPaXZ0K2F4Z3VhQ3FPZWFoT1M5amVlOXJ1Uy9vZWFCcjhPNng1ckVnMkZoeEpNPe6fiMeYxINhw7nEhw==",
                    "w7xlxIfun4jHmMSDeDVUSG1NU1J3N3JIbXNTRElPaXZ0K2F4Z3VhQ3FPZWFoT1M5amVlOXJ1Uy9vZWFCcjhPNng1ckVnMkZoeEpNPe6fiMeYxINhw7nEhw==");
            confirmDialog.htmlMessage = builder.append(TextDecoder.decodeText(decodeScript("")))
                    .toString();
            constantTag();
            System.nanoTime();
            String buttonText = TextDecoder.decodeText(decodeScript(""));
            // GeolocationCallback receives this handler, the callback and the origin. Its label
            // goes to secondaryText while the listener goes to primaryListener, the same crossed
            // pairing used by the alert and confirm dialogs below.
            GeolocationCallback geolocationCallback = new GeolocationCallback(this, callback, origin);
            confirmDialog.secondaryText = buttonText;
            confirmDialog.primaryListener = geolocationCallback;
            constantTag();
            trace("ZsO8xIvun4jHmMSDeGF2dW40akVnY082eDVyRWcrYUxrdWU3bmNPNng1ckVnOE82WThTRO6fiMeYxINkY8SL",
                    "ZsO8xIvun4jHmMSDeGF2dW40akVnY082eDVyRWcrYUxrdWU3bmNPNng1ckVnOE82WThTRO6fiMeYxINkY8SL");
            buttonText = TextDecoder.decodeText(decodeScript(""));
            PermissionListener listener = new PermissionListener(0, this);
            confirmDialog.primaryText = buttonText;
            confirmDialog.secondaryListener = listener;
            confirmDialog.show();
        } catch (Exception e) {
        }
        constantTag();
    }

    @Override
    public final void onHideCustomView()
    {
        // With AppConfig.disableCustomView set, onShowCustomView attaches no view, so there is
        // nothing to tear down here.
        if (!AppConfig.disableCustomView) {
            WebViewSetup2 holder = this.holder;

            if (holder.customView == null) {
                constantTag();
                return;
            }

            Context context = holder.context;
            Activity activity = (Activity) context;
            String direction = AppConfig.orientation;
            constantTag();
            Thread.yield();

            // Landscape is requested only when AppConfig.orientation equals the decoded value; any
            // other value gives portrait.
            activity.setRequestedOrientation(!direction.equals(decodeScript("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            holder.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(holder.customView);
            // Clearing holder.customView lets the next onShowCustomView attach a fresh view
            // instead of taking its early-return path for an existing one.
            holder.customView = null;
            // Uses the callback stored by onShowCustomView when it attached the view that was just
            // removed.
            holder.customViewCallback.onCustomViewHidden();
            holder.webView.setVisibility(View.VISIBLE);

            // Reapplies the configured fullscreen state that onShowCustomView overrode with
            // applyFullscreen(true).
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).applyFullscreen(AppConfig.fullscreen);
            }
        }
        constantTag();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        Context context = holder.context;
        // Each JsResultListener holds the page's JsResult, with codes 1 and 0 distinguishing the
        // two buttons. If building or showing the dialog throws, the exception is dropped and true
        // is still returned, telling the WebView the alert is handled here.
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
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        WebViewSetup2 holder = this.holder;
        // Unlike onJsAlert, this method has no try, so a failure while creating the dialog
        // propagates to the caller. The listener codes are 3 and 2, which keeps confirm results
        // distinct from the alert's 1 and 0, and the title uses R.string.av rather than
        // R.string.au.
        ConfirmDialog confirmDialog = new ConfirmDialog(holder.context);

        Context context = holder.context;

        confirmDialog.message = context.getString(R.string.av);

        confirmDialog.htmlMessage = message;
        String text = context.getString(R.string.ak);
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
        constantTag();
    }

    @Override
    public final void onProgressChanged(WebView view, int progress)
    {
        WebViewSetup2 holder = this.holder;
        // pageState is the start value of the closing animation. With pageState 97 and progress
        // 45, animateProgress(97, 100, 100) runs, and it starts again on every callback while both
        // conditions hold; with pageState 90 nothing animates. The bar is hidden from progress 40,
        // but the web view only becomes visible at 60, so at 50 a previously hidden web view stays
        // hidden.
        int progressReduce = holder.pageState;
        if (progressReduce >= 95 && progress >= 40) {
            holder.animateProgress(progressReduce, 100, 100);
        }
        if (progress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }

        if (progress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, progress);
        constantTag();
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon)
    {
        super.onReceivedIcon(view, icon);
        constantTag();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewSetup2 holder = this.holder;
        WebViewActivity owner = holder.owner;

        // owner may be null, in which case the title is dropped.
        if (owner != null) {
            owner.setTitleText(title);
        }

        constantTag();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
    {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        constantTag();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
    {
        boolean wasEnabled = MainApplication.enabled;

        // An EventMessage with id 332341 is posted on the default EventBus first.
        // MainApplication.enabled and customViewShown are set to true even when the custom view is
        // then refused.
        EventMessage event = new EventMessage(332341);
        EventBus.getDefault().post(event);

        MainApplication.enabled = true;
        MainApplication.customViewShown = true;

        WebViewSetup2 holder = this.holder;
        Context context = holder.context;

        // Fullscreen is switched on first; the disableCustomView branch immediately reapplies
        // AppConfig.fullscreen.
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).applyFullscreen(true);
        }

        if (AppConfig.disableCustomView) {

            // With custom views disabled, the WebView is told at once that the view is hidden, and
            // the view is never added to the window.
            callback.onCustomViewHidden();
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).applyFullscreen(AppConfig.fullscreen);
            }

        } else {
            holder.webView.setVisibility(View.GONE);

            // Only one custom view is kept. A second request while one is attached is refused
            // through its own callback, and the method returns before the popup step.
            if (holder.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                constantTag();
                return;
            }

            // A View can have only one parent and addView throws IllegalStateException otherwise,
            // so the view is first detached from its current parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            holder.customView = view;
            ViewGroup userInterface = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            userInterface.addView(holder.customView, layoutParams);

            // Stored for onHideCustomView, which calls onCustomViewHidden on it after removing the
            // view.
            holder.customViewCallback = callback;
        }

        // The popup is anchored below R.id.dm and passed to a PopupHideThread. This cast needs a
        // WebViewActivity context even in the disabled branch.
        if (AppConfig.showVideoPopup) {
            WebViewActivity activity = (WebViewActivity) context;
            PopupWindow popup = activity.popupWindow;
            popup.showAsDropDown(activity.findViewById(R.id.dm));
            new PopupHideThread(popup).start();
        }

        super.onShowCustomView(view, callback);
        constantTag();
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback filePathCallback, WebChromeClient.FileChooserParams params) {
        // Returning true claims the file request. The callback is kept in fileCallbackList,
        // separate from the fileCallback field that openFileChooser sets, and both paths open the
        // same options dialog.
        Context c = holder.context;
        ((WebViewActivity) c).fileCallbackList = filePathCallback;
        ((WebViewActivity) c).showOptionsDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback uploadCallback, String acceptType, String capture) {
        // The callback is stored in the activity's fileCallback, and the same options dialog is
        // shown as for onShowFileChooser.
        Context context = holder.context;

        ((WebViewActivity) context).fileCallback = uploadCallback;

        ((WebViewActivity) context).showOptionsDialog();
        constantTag();
    }
}
