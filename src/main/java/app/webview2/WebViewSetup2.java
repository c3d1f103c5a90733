/*
 * Configures a TouchWebView and its ProgressBar for a WebViewActivity and supplies helpers that
 * animate the bar and turn stored strings into names. The constructor builds a BrowserClient, a
 * WebChromeHandler2 and a JsBridge2, each handed this instance. It then restores text zoom from
 * shared preferences and applies JavaScript, storage, cache and X5 extension options before
 * installing the two clients. animateProgress drives the bar through a ValueAnimator whose
 * listeners are AnimUpdateListener and AnimEndListener. decodeString produces the bridge name,
 * directory names and extension keys, each passed on through TextDecoder.decodeText.
 */
package app.webview2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.main.MainApplication;
import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.webview.ui.TouchWebView;
import app.config.AppConfig;
import display.DisplayConfig;
import app.util.PixelHelper;
import app.webview.BrowserClient;

public final class WebViewSetup2 {
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public final WebViewActivity owner;
    public int pageState = 0;
    /**
     * Holds the animator from the latest animateProgress call; it stays null until the first call.
     */
    public ValueAnimator progressAnimator;
    public final Context context;
    public WebSettings webSettings;

    public View customView;
    public View videoView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public final void animateProgress(int from, int to, int duration) {
        // Only a running animator is stripped and cancelled, while a finished one is simply
        // replaced. Its end listener stays attached, and ValueAnimator.cancel notifies end
        // listeners, so AnimEndListener still runs for the cancelled animation.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // For animateProgress(20, 100, 300) the animator emits ints from 20 to 100 over 300 ms,
        // slowing toward the end. Each value goes to an AnimUpdateListener built with code 1.
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new AnimUpdateListener(1, this));
        progressAnimator.addListener(new AnimEndListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        getTag();
    }

    public WebViewSetup2(WebViewActivity owner, TouchWebView webView, ProgressBar progressBar, WebViewActivity context) {
        new ArrayList<>();
        // The clients receive this before any field below is assigned, so at that moment webView,
        // owner, progressBar, context and webSettings are still null.
        BrowserClient browserClient = new BrowserClient(1, WebViewSetup2.this);
        WebChromeHandler2 chromeHandler = new WebChromeHandler2(WebViewSetup2.this);
        this.owner = owner;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.webSettings = webView.getSettings();
        JsBridge2 jsBridge = new JsBridge2(WebViewSetup2.this);
        getTag();
        verifyPair("w7rDusSPx5RjxI14NVREdk1TVHc3ckhtc1NEYW1GMllWOXZZbXJEdXNlYXhJTmt3N3pFbFE9PceUY8SNw7zHnMSP",
                "w7rDusSPx5RjxI14NVREdk1TVHc3ckhtc1NEYW1GMllWOXZZbXJEdXNlYXhJTmt3N3pFbFE9PceUY8SNw7zHnMSP");
        // Exposes jsBridge to page scripts under the name built by decodeString and
        // TextDecoder.decodeText.
        webView.addJavascriptInterface(jsBridge, TextDecoder.decodeText(decodeString("")));
        WebSettings currentSettings = this.webSettings;
        int displayMode = DisplayConfig.mode;
        currentSettings.setBlockNetworkImage(false);
        Context appContext = MainApplication.context;
        // MainApplication.context must already be set before construction, or the constructor
        // fails here with IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int currentZoom = PixelHelper.textZoom;
        SharedPreferences preferences = AppConfig.prefs;
        getTag();
        verifyPair("spn", "spn");
        // The shared "spn" preferences are opened lazily, only if no other code has stored them in
        // AppConfig.prefs yet.
        if (preferences == null) {
            AppConfig.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences loadedPreferences = AppConfig.prefs;
        getTag();
        VelocityTracker.obtain();
        // Key "ts" holds the saved text zoom; when it is absent the current PixelHelper.textZoom
        // is kept.
        int storedZoom = loadedPreferences.getInt("ts", currentZoom);
        PixelHelper.textZoom = storedZoom;
        // Stored zoom values below 50 are reset to 100 and saved back
        if (storedZoom < 50) {
            PixelHelper.textZoom = 100;
            Context resetContext = MainApplication.context;
            if (resetContext == null) {
                throw new IllegalStateException();
            }

            int resetZoom = PixelHelper.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = resetContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }

            // commit writes synchronously on this thread. A stored 30 becomes 100 and is saved,
            // while a stored 50 is used as is.
            AppConfig.prefs.edit().putInt("ts", resetZoom).commit();
        }

        int textZoom = PixelHelper.textZoom;
        this.webSettings.setTextZoom(textZoom);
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
        getTag();
        // Only a non-empty AppConfig.userAgent replaces the default agent string; a null value is
        // not equal to "" and is passed on.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        int cacheMode;
        // The same flag also switches the app cache on or off further down, so caching is either
        // fully on or fully bypassed.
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
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        // Long.MAX_VALUE sets no practical size limit on the app cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = webView.getContext().getApplicationContext();
        getTag();
        Executors.defaultThreadFactory();
        String appCacheDirName = TextDecoder.decodeText(decodeString(""));
        // getDir creates the directory under the app's data area if it is missing. The cache
        // directory comes from the application context, and the database directory below comes
        // from the web view's context.
        settings.setAppCachePath(applicationContext.getDir(appCacheDirName, Context.MODE_MULTI_PROCESS).getPath());
        Context webViewContext = webView.getContext();
        getTag();
        verifyPair("w7zHnMSTx5RjxI03cCtJWWNTRHc3ckhtc1NEWkdGMFlXSmhjMlhEdXNlYXhJTmt4NVRFaFE9PceUY8SNx5hixJM=",
                "w7zHnMSTx5RjxI03cCtJWWNTRHc3ckhtc1NEWkdGMFlXSmhjMlhEdXNlYXhJTmt4NVRFaFE9PceUY8SNx5hixJM=");
        String databaseDirName = TextDecoder.decodeText(decodeString(""));
        settings.setDatabasePath(webViewContext.getDir(databaseDirName, Context.MODE_MULTI_PROCESS).getPath());
        // HTTPS pages never load HTTP subresources; the constant comes from
        // android.webkit.WebSettings and is passed to the X5 settings.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The X5 extension is queried fresh each time and may be null, so the bundle of two
        // booleans and an int is sent only when it exists.
        if (webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            getTag();
            verifyPair("w7zFq8SVx5RjxI1aY081eElYRHVzZWF4SU56ZEdGdVpHRnlaRVoxYkd4VFkzSmxaVzdEdXNlYXhJUER1Y2VVeEljPceUY8SNYmbEgQ==",
                    "w7zFq8SVx5RjxI1aY081eElYRHVzZWF4SU56ZEdGdVpHRnlaRVoxYkd4VFkzSmxaVzdEdXNlYXhJUER1Y2VVeEljPceUY8SNYmbEgQ==");
            bundle.putBoolean(TextDecoder.decodeText(decodeString("")),
                    true);
            getTag();
            verifyPair("w7zDucSDx5RjxI14NWhpeElmRHVzZWF4SU56ZFhCd2IzSjBUR2wwWlZkdVpNTzZ4NXJFZys2ZmlNV3J4SWs9x5RjxI3HlmPEgw==",
                    "w7zDucSDx5RjxI14NWhpeElmRHVzZWF4SU56ZFhCd2IzSjBUR2wwWlZkdVpNTzZ4NXJFZys2ZmlNV3J4SWs9x5RjxI3HlmPEgw==");
            bundle.putBoolean(TextDecoder.decodeText(decodeString("")),
                    false);
            getTag();
            verifyPair("x5ZmxIXHlGPEjXhhdGl4SW5EdXNlYXhJTkVaV1poZFd4MFZtbGtaVzlUWTNKbFpXN0R1c2VheElQSGxNZVd4SXM9x5RjxI1jx5TEhQ==",
                    "x5ZmxIXHlGPEjXhhdGl4SW5EdXNlYXhJTkVaV1poZFd4MFZtbGtaVzlUWTNKbFpXN0R1c2VheElQSGxNZVd4SXM9x5RjxI1jx5TEhQ==");
            bundle.putInt(TextDecoder.decodeText(decodeString("")),
                    1);
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            getTag();
            verifyPair("ZWXEh8eUY8SNeDVURnE4U0x3N3JIbXNTRGMyVjBWbWxrWlc5UVlYSmhiWFBEdXNlYXhJUEhtTWVheEkwPceUY8SNYseUxIc=",
                    "ZWXEh8eUY8SNeDVURnE4U0x3N3JIbXNTRGMyVjBWbWxrWlc5UVlYSmhiWFBEdXNlYXhJUEhtTWVheEkwPceUY8SNYseUxIc=");
            extension.invokeMiscMethod(TextDecoder.decodeText(decodeString("")),
                    bundle);
        }

        // Scroll bars stay visible instead of fading, whether or not the block above ran.
        IX5WebViewExtension scrollExtension = webView.getX5WebViewExtension();
        if (scrollExtension != null) {
            scrollExtension.setScrollBarFadingEnabled(false);
        }

        webView.setEnabled(true);
        webView.requestFocus();
        // Focus is requested three ways so the view takes input focus both from keys and from
        // touch.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // Max 100 matches percentage-style progress values fed in by animateProgress.
        progressBar.setMax(100);
        int barColor = Color.rgb(86, 146, 165);
        progressBar.setBackgroundColor(barColor);
        // Negative horizontal padding pulls the bar 5 px past each side of its bounds.
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Clients are installed last, so every setting above is already in place before any page
        // callback can run.
        webView.setWebViewClient(browserClient);
        webView.setWebChromeClient(chromeHandler);
        getTag();
    }

    public static String getTag() {
        return "hcxok6x1l5finbl9hqunx";
    }

    public static void verifyPair(String first, String second) {
    }

    // Base64-decodes the text, takes the part after the separator and unescapes it;
    // returns the input unchanged if decoding fails
    public static String decodeString(String encoded) {
        String retStr;
        try {
            Resources.getSystem();
            // Flag 0 is Base64.DEFAULT, and the bytes become a String in the platform default
            // charset.
            byte[] decodedBytes = Base64.decode(encoded, 0);
            ViewConfiguration.getPressedStateDuration();
            String decodedStr = new String(decodedBytes);
            getTag();
            verifyPair("\u01d4c\u010d", "\u01d4c\u010d");
            // Only the segment after the first separator is kept, and anything after a second
            // separator is dropped. Input without a separator makes split[1] throw, which the
            // catch turns into returning the input unchanged.
            String[] split = decodedStr.split("\u01d4c\u010d");
            retStr = split[1];
        } catch (Exception e) {
            getTag();
            return encoded;
        }
        SystemClock.elapsedRealtime();
        getTag();
        VelocityTracker.obtain();
        getTag();
        ViewConfiguration.getPressedStateDuration();
        // Unescaping runs in order: \' becomes ', the two characters \n become a newline, and the
        // two characters \r are removed. For example, a\nb\r comes out as a, a line break, then b.
        String temp = retStr.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        getTag();
        verifyPair("\\n", "\\n");
        getTag();
        verifyPair("\n", "\n");
        temp = temp.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        getTag();
        SystemClock.elapsedRealtime();
        getTag();
        Looper.getMainLooper();
        temp = temp.replace("\\r", "");
        TimeUnit.values();
        getTag();
        return temp;
    }
}
