/*
 * Routes the system WebView's page events by kind: kind 0 drives the main activity's page, and
 * kind 1 drives a WebViewSetup's page with its own progress bar. For kind 0, a finished page takes
 * the bar colours from a sampled pixel when no theme colour is set, schedules message 0 on
 * uiHandler, refreshes the navigation buttons and runs the scripts; links go to an X5
 * BrowserClient. For kind 1, page events update the title, SSL errors cancel the load, and links
 * either start an activity or load in the view with the progress bar.
 */
package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.config.AppConfig;
import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.util.PixelHelper;
import app.webview2.WebViewSetup;

/** System-WebView twin of BrowserClient: kind 0 serves a WebViewActivity, kind 1 a WebViewSetup. */
public final class PageWebViewClient extends WebViewClient {

   public final int kind;
   /**
    * This is a WebViewActivity for kind 0 and a WebViewSetup for kind 1. Every method casts it
    * without checking, so the target must match the kind.
    */
   public final Object target;

   public PageWebViewClient(int kind, Object target) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onPageFinished(final WebView view, final String url) {
      switch (this.kind) {
         case 0: {
            super.onPageFinished(view, url);
            String themeColor = AppConfig.themeColor;
            String extraScript = "";
            // A pixel is sampled only when AppConfig.themeColor is empty. When getDrawingCache
            // gives null, the colours stay as they are.
            if ("".equals(themeColor)) {
               // Sample a pixel near the top of the rendered page
               Bitmap cache = view.getDrawingCache();
               if (cache != null) {
                  int pixel = cache.getPixel(100, 3);
                  PixelHelper.applyColor((WebViewActivity) this.target, pixel);
               }
            }
            WebViewActivity activity = (WebViewActivity) this.target;
            // Message 0 reaches uiHandler five seconds after each finished page; what it does is
            // up to that handler.
            activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
            if (Build.VERSION.SDK_INT >= 16) {
               activity.updateNavigationButtons();
            }
            if (!"".equals(AppConfig.pageScript)) {
               activity.systemWebView.evaluateJavascript(AppConfig.pageScript, null);
            }
            // Scripts run in this order: pageScript, then the base script unless skipBaseScript is
            // set, then one combined script of a fixed first part, an optional extra part and a
            // closing part. None of them has a result callback.
            if (!AppConfig.skipBaseScript) {
               activity.systemWebView.evaluateJavascript(TextDecoder.decodeText(
                       BrowserClient.decodeScript("")),
                       null);
            }
            WebView webView = activity.systemWebView;
            String fullScript = TextDecoder.decodeText(BrowserClient.decodeScript(""));
            StringBuilder builder = new StringBuilder(fullScript);
            if (AppConfig.appendExtraScript) {
               extraScript = TextDecoder.decodeText(BrowserClient.decodeScript(""));
            }
            // extraScript stays empty unless appendExtraScript is set, so by default the combined
            // script is just the first and last parts.
            StringBuilder combined = builder.append(extraScript);
            webView.evaluateJavascript(combined.append(TextDecoder.decodeText(
                    BrowserClient.decodeScript("")))
                    .toString(), null);
            return;
         }
         default: {
            WebViewSetup setup = (WebViewSetup) this.target;
            // For kind 1 the progress bar is hidden and the view shown before the title is copied
            // from the loaded page. When owner is null, the title is skipped.
            setup.progressBar.setVisibility(View.GONE);
            setup.webView.setVisibility(View.VISIBLE);
            WebViewActivity owner = setup.activity;
            if (owner != null) {
               owner.setTitleText(view.getTitle());
            }
            super.onPageFinished(view, url);
            return;
         }
      }
   }

   @Override
   public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
      switch (this.kind) {
         case 1: {
            WebViewActivity owner = ((WebViewSetup) this.target).activity;
            if (owner != null) {
               // While a page loads, kind 1 shows its URL as the title, and onPageFinished later
               // replaces it with the page title. Unlike kind 0, it does not call the superclass
               // here.
               owner.setTitleText(url);
            }
            return;
         }
         default: {
            super.onPageStarted(view, url, favicon);
            return;
         }
      }
   }

   @Override
   public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
      switch (this.kind) {
         case 1: {
            // Kind 1 cancels the load on any SSL error; kind 0 keeps the WebViewClient default.
            handler.cancel();
            return;
         }
         default: {
            super.onReceivedSslError(view, handler, error);
            return;
         }
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
      switch (this.kind) {
         case 1:
            // For kind 1, request-based calls are reduced to the URL string, so both overloads
            // route links the same way.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
         default:
            return super.shouldOverrideUrlLoading(view, request);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      switch (this.kind) {
         case 0: {
            // BrowserClient's kind-0 routing reads only the activity and the URL, never the view
            return new BrowserClient(0, this.target).shouldOverrideUrlLoading((com.tencent.smtt.sdk.WebView) null, url);
         }
         default: {
            // A break from this labelled block falls through to loading the URL in the view below;
            // only the return statements inside it skip that.
            loadInView: {
               Uri uri;
               boolean startsWith;
               try {
                  // URLs with the first two prefixes, ftp URLs, URLs without a scheme and any
                  // exception during these checks are all loaded in the view.
                  if (url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                     break loadInView;
                  }
                  if (url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                     break loadInView;
                  }
                  if (url.startsWith("ftp")) {
                     break loadInView;
                  }
                  uri = Uri.parse(url);
                  if (TextUtils.isEmpty(uri.getScheme())) {
                     break loadInView;
                  }
                  startsWith = url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")));
               } catch (Exception e) {
                  break loadInView;
               }
               String extraScheme = TextDecoder.decodeText(BrowserClient.decodeScript(""));
               try {
                  // An activity is started for the URL when the earlier prefix check matched, or
                  // when the URL starts with one of the listed prefixes, dc: among them. A URL
                  // that matches none of them returns true, so it is neither loaded nor opened.
                  if (!startsWith) {
                     if (!url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                        if (!url.startsWith("dc:")) {
                           if (!url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                              if (!url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                                 if (!url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                                    if (!url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                                       if (!url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))
                                               && !url.startsWith(extraScheme)) {
                                          if (!url.startsWith(TextDecoder.decodeText(BrowserClient.decodeScript("")))) {
                                             return true;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
                  String intentAction = TextDecoder.decodeText(BrowserClient.decodeScript(""));
                  Intent intent = new Intent(intentAction, uri);
                  ((WebViewSetup) this.target).context.startActivity(intent);
                  return true;
               } catch (Exception e) {
                  // Falls back to loading the URL in the view
               }
            }
            WebViewSetup setup = (WebViewSetup) this.target;
            // The progress is reset and the bar shown before animateProgress is called with 0, 95
            // and 400. Returning false lets the view load the URL itself.
            setup.progress = 0;
            ProgressBar progressBar = setup.progressBar;
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            setup.animateProgress(0, 95, 400);
            return false;
         }
      }
   }
}
