package app.webview;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.Locale;

import app.util.PixelHelper;

import app.config.AppConfig;

import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.webview2.WebViewSetup2;

public final class BrowserClient extends WebViewClient {

   public final int mode;
   public final Object target;

   public BrowserClient(int mode, Object target) {
      super();
      this.mode = mode;
      this.target = target;
      getTag();
   }

   // The Base64 payload holds segments split by a marker; the second one is the script,
   // whose escaped quotes and line breaks are restored.
   public static String decodeScript(String data) {
      String jsCode;
      try {
         SystemClock.uptimeMillis();
         byte[] decodedBytes = Base64.decode(data, 0);
         VelocityTracker.obtain();
         String decoded = new String(decodedBytes);
         getTag();
         String[] parts = decoded.split("\ue7c8\u01d6\u010b");
         ViewConfiguration.getPressedStateDuration();
         jsCode = parts[1];
      } catch (Exception e) {
         getTag();
         return data;
      }
      Collections.emptySet();
      getTag();
      logPair("\\'", "\\'");
      getTag();
      Looper.getMainLooper();
      String unquoted = jsCode.replace("\\'", "'");
      Thread.yield();
      getTag();
      logPair("\\n", "\\n");
      getTag();
      Resources.getSystem();
      String withNewlines = unquoted.replace("\\n", "\n");
      getTag();
      ViewConfiguration.getLongPressTimeout();
      getTag();
      Runtime.getRuntime();
      String result = withNewlines.replace("\\r", "");
      Thread.yield();
      getTag();
      return result;
   }

   public static void logPair(String text, String period) {
   }

   public static String getTag() {
      return "nubzufipyp6v0eu0bh69mro9q37ee";
   }

   @Override
   public final void onLoadResource(final WebView view, final String url) {
      switch (this.mode) {
         case 1: {
            super.onLoadResource(view, url);
            getTag();
            return;
         }
         default: {
            super.onLoadResource(view, url);
            getTag();
            return;
         }
      }
   }

   @Override
   public final void onPageFinished(final WebView view, final String url) {
      int mode = this.mode;
      Object clientObj = this.target;
      switch (mode) {
         case 0: {
            super.onPageFinished(view, url);
            String themeColor = AppConfig.themeColor;
            getTag();
            String extraScript = "";
            logPair("", "");
            if ("".equals(themeColor)) {
               // Sample a pixel near the top of the rendered page
               Bitmap cache = view.getDrawingCache();
               if (cache != null) {
                  int pixel = cache.getPixel(100, 3);
                  PixelHelper.applyColor((WebViewActivity) clientObj, pixel);
               }
            }
            WebViewActivity activity = (WebViewActivity) clientObj;
            activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
            if (Build.VERSION.SDK_INT >= 16) {
               activity.updateNavigationButtons();
            }
            if (!"".equals(AppConfig.pageScript)) {
               activity.x5WebView.evaluateJavascript(AppConfig.pageScript, null);
            }
            if (!AppConfig.skipBaseScript) {
               WebView webView = activity.x5WebView;
               getTag();
               logPair("xatixIvun4jHlsSLeDVaaXhKUER1c2VheElOM2FXNWtiM2N1WVdSa1JYWmxiblJNYVhOMFpXNWxjaWhjSjJOdmJuUmxlSFJ0Wlc1MVhDY3NJR1oxYm1OMGFXOXVLR1VwZXlCY2JpQWdJQ0JsTG5CeVpYWmxiblJFWldaaGRXeDBLQ2s3SUZ4dWZTazd3N3JIbXNTRFpzZWN4Sk097p+Ix5bEi+6fiMecxI0=",
                       "xatixIvun4jHlsSLeDVaaXhKUER1c2VheElOM2FXNWtiM2N1WVdSa1JYWmxiblJNYVhOMFpXNWxjaWhjSjJOdmJuUmxlSFJ0Wlc1MVhDY3NJR1oxYm1OMGFXOXVLR1VwZXlCY2JpQWdJQ0JsTG5CeVpYWmxiblJFWldaaGRXeDBLQ2s3SUZ4dWZTazd3N3JIbXNTRFpzZWN4Sk097p+Ix5bEi+6fiMecxI0=");
               webView.evaluateJavascript(TextDecoder.decodeText(
                       decodeScript("")),
                       null);
            }
            WebView webView = activity.x5WebView;
            getTag();
            Looper.getMainLooper();
            String fullScript = TextDecoder.decodeText(
                    decodeScript(""));
            StringBuilder builder = new StringBuilder(fullScript);
            if (AppConfig.appendExtraScript) {
               getTag();
               logPair("7p+Ix5zEj+6fiMeWxIt3N3JEdk1TRHc3ckhtc1NESUNBZ0lDQWdJQ0JzYjJOaGRHbHZiaTVvY21WbVBXVjJaVzUwTG5OeVkwVnNaVzFsYm5RdVkzVnljbVZ1ZEZOeVl6dGNic082eDVyRWc4ZVdZOFNE7p+Ix5bEi8Wr7p+IxJE=",
                       "7p+Ix5zEj+6fiMeWxIt3N3JEdk1TRHc3ckhtc1NESUNBZ0lDQWdJQ0JzYjJOaGRHbHZiaTVvY21WbVBXVjJaVzUwTG5OeVkwVnNaVzFsYm5RdVkzVnljbVZ1ZEZOeVl6dGNic082eDVyRWc4ZVdZOFNE7p+Ix5bEi8Wr7p+IxJE=");
               extraScript = TextDecoder.decodeText(
                       decodeScript(""));
            }
            StringBuilder combined = builder.append(extraScript);
            getTag();
            logPair("w7zHmsSR7p+Ix5bEi1lzZWN4SVhEdXNlYXhJTWdJQ0FnSUNBZ0lIZHBibVJ2ZHk1cVlYWmhYMjlpYWk1blpYUlRiM1Z5WTJVb1pYWmxiblF1YzNKalJXeGxiV1Z1ZEM1MmFXUmxiMWRwWkhSb1BEMWxkbVZ1ZEM1emNtTkZiR1Z0Wlc1MExuWnBaR1Z2U0dWcFoyaDBLVHQ5S1R0Y2JuM0R1c2VheElQSG5HUEVoUT097p+Ix5bEi2XDusST",
                    "w7zHmsSR7p+Ix5bEi1lzZWN4SVhEdXNlYXhJTWdJQ0FnSUNBZ0lIZHBibVJ2ZHk1cVlYWmhYMjlpYWk1blpYUlRiM1Z5WTJVb1pYWmxiblF1YzNKalJXeGxiV1Z1ZEM1MmFXUmxiMWRwWkhSb1BEMWxkbVZ1ZEM1emNtTkZiR1Z0Wlc1MExuWnBaR1Z2U0dWcFoyaDBLVHQ5S1R0Y2JuM0R1c2VheElQSG5HUEVoUT097p+Ix5bEi2XDusST");
            webView.evaluateJavascript(combined.append(TextDecoder.decodeText(
                    decodeScript("")))
                    .toString(), null);
            getTag();
            return;
         }
         default: {
            WebViewSetup2 setup = (WebViewSetup2) clientObj;
            setup.progressBar.setVisibility(View.GONE);
            setup.webView.setVisibility(View.VISIBLE);
            WebViewActivity owner = setup.owner;
            if (owner != null) {
               owner.setTitleText(view.getTitle());
            }
            super.onPageFinished(view, url);
            getTag();
            return;
         }
      }
   }

   @Override
   public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
      switch (this.mode) {
         case 1: {
            WebViewActivity owner = ((WebViewSetup2) this.target).owner;
            if (owner != null) {
               owner.setTitleText(url);
            }
            getTag();
            return;
         }
         default: {
            super.onPageStarted(view, url, favicon);
            getTag();
            return;
         }
      }
   }

   @Override
   public final void onReceivedError(final WebView view, final int errorCode, final String description,
           final String failingUrl) {
      switch (this.mode) {
         case 1: {
            super.onReceivedError(view, errorCode, description, failingUrl);
            getTag();
            return;
         }
         default: {
            super.onReceivedError(view, errorCode, description, failingUrl);
            getTag();
            return;
         }
      }
   }

   @Override
   public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
      switch (this.mode) {
         case 1: {
            handler.cancel();
            getTag();
            return;
         }
         default: {
            super.onReceivedSslError(view, handler, error);
            getTag();
            return;
         }
      }
   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
      switch (this.mode) {
         case 1: {
            getTag();
            return null;
         }
         default: {
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            getTag();
            return response;
         }
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
      switch (this.mode) {
         case 1:
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
         default:
            return super.shouldOverrideUrlLoading(view, request);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      int mode = this.mode;
      Object clientObj = this.target;
      switch (mode) {
         case 0: {
            WebViewActivity activity = (WebViewActivity) clientObj;
            if (WebViewActivity.isSafeUrl(activity, url.toLowerCase())) {
               String keywords = AppConfig.inAppKeywords;
               getTag();
               ViewConfiguration.getLongPressTimeout();
               if (!keywords.equals("")) {
                  getTag();
                  logPair(",", ",");
                  String[] parts = keywords.split(",");
                  boolean matched = false;
                  for (String keyword : parts) {
                     if (url.toLowerCase().contains(keyword.toLowerCase())) {
                        matched = true;
                        break;
                     }
                  }
                  // URLs matching none of the keywords leave the app
                  if (!matched) {
                     WebViewActivity.openChooserForUrl(activity, url);
                     return true;
                  }
               }
               return false;
            } else {
               WebViewActivity.openIntentUri(activity, url);
            }
            return true;
         }
         default: {
            loadInView: {
               Uri uri;
               boolean startsWith;
               try {
                  getTag();
                  System.currentTimeMillis();
                  if (url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
                     break loadInView;
                  }
                  getTag();
                  VelocityTracker.obtain();
                  if (url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
                     break loadInView;
                  }
                  getTag();
                  Locale.getDefault();
                  if (url.startsWith("ftp")) {
                     break loadInView;
                  }
                  uri = Uri.parse(url);
                  if (TextUtils.isEmpty(uri.getScheme())) {
                     break loadInView;
                  }
                  getTag();
                  startsWith = url.startsWith(TextDecoder.decodeText(decodeScript("")));
               } catch (Exception e) {
                  break loadInView;
               }
               getTag();
               logPair("x5RixIXun4jHlsSLdzdyRnE4U053N3JIbXNTRGQzUnNiMmRwYm0xeGNUb3ZMOE82eDVyRWc4TzZ4NWpFalE9Pe6fiMeWxIvDusecxIc=",
                       "x5RixIXun4jHlsSLdzdyRnE4U053N3JIbXNTRGQzUnNiMmRwYm0xeGNUb3ZMOE82eDVyRWc4TzZ4NWpFalE9Pe6fiMeWxIvDusecxIc=");
               String extraScheme = TextDecoder.decodeText(decodeScript(""));
               try {
                  if (!startsWith) {
                     getTag();
                     Collections.emptyList();
                     if (!url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
                        getTag();
                        Parcel.obtain();
                        if (!url.startsWith("dc:")) {
                           getTag();
                           Collections.emptyList();
                           if (!url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
                              getTag();
                              if (!url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
                                 getTag();
                                 logPair("w7lhxI3un4jHlsSLWThXcnhKWER1c2VheElOaGJHbHdZWGx6T2k4dnc3ckhtc1NEdzdyRnE4U0Lun4jHlsSLYWPEjw==",
                                         "w7lhxI3un4jHlsSLWThXcnhKWER1c2VheElOaGJHbHdZWGx6T2k4dnc3ckhtc1NEdzdyRnE4U0Lun4jHlsSLYWPEjw==");
                                 if (!url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
                                    getTag();
                                    System.currentTimeMillis();
                                    if (!url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
                                       getTag();
                                       System.currentTimeMillis();
                                       if (!url.startsWith(TextDecoder.decodeText(decodeScript("")))
                                               && !url.startsWith(extraScheme)) {
                                          getTag();
                                          logPair("YsO6xJPun4jHlsSLWmNPNnhJZkR1c2VheElOdGNYRjNjR0U2THkvRHVzZWF4SVBIbEdQRWh3PT3un4jHlsSLZceWxJU=",
                                                  "YsO6xJPun4jHlsSLWmNPNnhJZkR1c2VheElOdGNYRjNjR0U2THkvRHVzZWF4SVBIbEdQRWh3PT3un4jHlsSLZceWxJU=");
                                          if (!url.startsWith(TextDecoder.decodeText(decodeScript("")))) {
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
                  url.startsWith(extraScheme);
                  getTag();
                  String intentAction = TextDecoder.decodeText(decodeScript(""));
                  Intent intent = new Intent(intentAction, uri);
                  ((WebViewSetup2) clientObj).context.startActivity(intent);
                  return true;
               } catch (Exception e) {
                  // Falls back to loading the URL in the view
               }
            }
            WebViewSetup2 setup = (WebViewSetup2) clientObj;
            setup.pageState = 0;
            ProgressBar progressBar = setup.progressBar;
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            setup.animateProgress(0, 95, 400);
            return false;
         }
      }
   }
}
