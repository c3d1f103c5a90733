/*
 * Builds and configures a platform WebView for a WebViewActivity in one constructor pass. It
 * creates the page client, chrome handler and JavaScript bridge with this object as their shared
 * holder, and loads the stored text zoom from preferences. It then sets JavaScript, storage,
 * cache, zoom and layout options, prepares the progress bar and finally installs the two clients.
 * Its public fields are the state those clients read and change, and animateProgress runs a
 * ValueAnimator whose listeners are given this object.
 */
package app.webview2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.config.AppConfig;
import display.DisplayConfig;
import app.main.TextDecoder;
import app.main.MainApplication;
import app.main.WebViewActivity;
import app.webview.ui.SwipeWebView;
import app.webview.PageWebViewClient;
import app.util.PixelHelper;

public final class WebViewSetup {
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoProgressView;
    public ValueAnimator progressAnimator;
    public int progress = 0;
    public final WebViewActivity activity;
    public final SwipeWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    public WebSettings webSettings;

    public WebViewSetup(WebViewActivity activity, SwipeWebView webView,
                        ProgressBar progressBar, WebViewActivity context) {
        new ArrayList<>();
        // The page client and chrome handler receive this before activity, webView, progressBar
        // and context are assigned, so any read of those fields inside their constructors sees
        // null.
        PageWebViewClient pageClient = new PageWebViewClient(1, this);
        WebChromeHandler chromeHandler = new WebChromeHandler(this);
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        webSettings = webView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        constantTag();
        Locale.getDefault();
        // The bridge is registered under a name produced by decodeString and then
        // TextDecoder.decodeText; page scripts reach its methods through that global name.
        webView.addJavascriptInterface(jsBridge,
                TextDecoder.decodeText(decodeString("ZcO8xInHnGXEiVpHSEVnOE82eDVyRWcycGhkbUZmYjJKcXc3ckhtc1NEWWNlVXhJTT3HnGXEiceUw7zEiw==")));
        int imageMode = DisplayConfig.mode;
        webSettings.setBlockNetworkImage(false);
        Context appContext = MainApplication.context;
        // Preferences cannot be opened without the application context, so a missing
        // MainApplication.context stops setup with IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        // currentZoom is the default used when the ts key is absent, so a first run keeps the
        // in-memory PixelHelper.textZoom.
        int currentZoom = PixelHelper.textZoom;
        SharedPreferences preferences = AppConfig.prefs;
        constantTag();
        trace("spn", "spn");
        // AppConfig.prefs is opened lazily under the name spn and shared afterwards; preferences
        // is reread so it is non-null below.
        if (preferences == null) {
            AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        preferences = AppConfig.prefs;
        constantTag();
        Collections.emptyList();
        // Text zoom below 50 is reset to 100 and stored back
        if ((PixelHelper.textZoom = preferences.getInt("ts", currentZoom)) < 50) {
            PixelHelper.textZoom = 100;
            appContext = MainApplication.context;
            if (appContext == null) {
                throw new IllegalStateException();
            }
            currentZoom = PixelHelper.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            // commit writes synchronously. A stored 30 becomes 100 both in PixelHelper.textZoom
            // and in the ts preference, while a stored 120 is kept and nothing is written.
            AppConfig.prefs.edit().putInt("ts", currentZoom).commit();
        }
        webSettings.setTextZoom(PixelHelper.textZoom);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        String userAgent = AppConfig.userAgent;
        constantTag();
        Resources.getSystem();
        // An empty AppConfig.userAgent leaves the WebView's default user agent in place.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        int cacheMode;
        // LOAD_DEFAULT uses cached resources under normal HTTP rules, while LOAD_NO_CACHE always
        // fetches from the network.
        if (AppConfig.cacheEnabled) {
            webView.getContext();
            cacheMode = WebSettings.LOAD_DEFAULT;
        } else {
            cacheMode = WebSettings.LOAD_NO_CACHE;
        }
        settings.setCacheMode(cacheMode);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Context applicationContext = webView.getContext().getApplicationContext();
        constantTag();
        Resources.getSystem();
        // getDir creates the named app-private directory if it does not exist; the returned path
        // is discarded.
        applicationContext.getDir(TextDecoder.decodeText(decodeString("x5THmMSLx5xlxIl4NVJpeElYRHVzZWF4SU5qWVdOb1pjTzZ4NXJFZzJQRnE4U0bHnGXEiceYZMSN")),
                Context.MODE_MULTI_PROCESS).getPath();
        Context webViewContext = webView.getContext();
        constantTag();
        System.nanoTime();
        // Database storage is pointed at a second app-private directory, also created by getDir.
        settings.setDatabasePath(webViewContext.getDir(TextDecoder.decodeText(decodeString("x5ZlxI3HnGXEiXg1ckhtTVNIdzdySG1zU0RaR0YwWVdKaGMyWER1c2VheElQRHVtVEVodz09x5xlxIljYcSP")),
                Context.MODE_MULTI_PROCESS).getPath());
        // Secure pages will not load insecure http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        // The bar spans 0 to 100, the same range WebView progress callbacks report.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // Clients are installed only after all settings and the progress bar are prepared.
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeHandler);
        constantTag();
    }

    /**
     * Decodes Base64 text and returns the part after the marker, with escaped quotes and
     * line breaks restored; returns the input unchanged when it cannot be decoded.
     */
    public static String decodeString(String str) {
        String s2;
        try {
            SystemClock.elapsedRealtime();
            // Same scheme as the other decoders with its own marker. A failed decode, or a text
            // lacking the marker, returns the argument as is. Otherwise the segment after the
            // first marker has escaped quotes restored, \n turned into a line break and \r
            // removed.
            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);
            String decodedString = new String(decodedBytes);
            constantTag();
            trace("\u01dce\u0109", "\u01dce\u0109");
            s2 = decodedString.split("\u01dce\u0109")[1];
        } catch (Exception e) {
            constantTag();
            return str;
        }
        Thread.yield();
        constantTag();
        constantTag();
        Calendar.getInstance();
        String s4 = s2.replace("\\'", "'");
        Thread.currentThread();
        constantTag();
        trace("\\n", "\\n");
        constantTag();
        Locale.getDefault();
        String s5 = s4.replace("\\n", "\n");
        constantTag();
        Runtime.getRuntime();
        constantTag();
        System.nanoTime();
        String s6 = s5.replace("\\r", "");
        Thread.currentThread();
        constantTag();
        return s6;
    }

    /** Does nothing. */
    public static void trace(String first, String second) {}

    /**
     * Returns a fixed string; every call in this class discards the result.
     */
    public static String constantTag() {
        return "v3u5282aud3";
    }

    /** Animates the progress value from one number to another. */
    public final void animateProgress(int from, int to, int duration) {
        // Only a running animator is stopped. Its update listeners are removed before cancel so it
        // delivers no further values, and cancel still fires the end callback of the
        // AnimEndListener attached to it.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // For example, animateProgress(97, 100, 100) yields ints from 97 to 100 over 100 ms,
        // changing fast at first and slowing near 100 under the DecelerateInterpolator. Each value
        // is delivered to an AnimUpdateListener built with this object.
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new AnimUpdateListener(0, this));
        progressAnimator.addListener(new AnimEndListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        constantTag();
    }
}
