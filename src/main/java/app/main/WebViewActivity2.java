/*
 * Shows a web page in a BaseWebView and exposes a JsBridge to the page's scripts. onCreate uses
 * the same layout and view id as FileUploadActivity and loads a URL decoded in two stages: its own
 * decodeLayer, then TextDecoder.decodeText. It then makes the window translucent, enables
 * overscroll on the view, and registers the bridge under a name decoded the same way. decodeLayer
 * follows the same steps as FileUploadActivity's version but splits on a different separator.
 */
package app.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;

import app.webview.JsBridge;

import com.webshell.R;


import java.util.Locale;

import app.webview.core.BaseWebView;

public class WebViewActivity2 extends Activity {

	public BaseWebView webView;


	public WebViewActivity2() {
		getMarker();
	}


	public static void discardPair(String first, String second) {}


	// Decodes Base64 text and keeps the part after the separator, unescaping quotes and line breaks
	public static String decodeLayer(final String text) {
		String originalText = "";
		String decodedText = "";

		try {
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			SystemClock.elapsedRealtime();
			decodedText = new String(data);
			getMarker();
			Thread.currentThread();
			// Indexing the split result here throws ArrayIndexOutOfBoundsException when the
			// separator is absent; the catch below then returns the input unchanged.
			originalText = decodedText.split("\u00fad\u010d")[1];
		} catch (Exception e) {
			getMarker();
			return text;
		}
		Locale.getDefault();
		getMarker();
		Locale.getDefault();
		getMarker();
		originalText = originalText.replace("\\'", "'");
		Looper.getMainLooper();
		getMarker();
		discardPair("\\n", "\\n");
		getMarker();
		Parcel.obtain();
		originalText = originalText.replace("\\n", "\n");
		getMarker();
		discardPair("\\r", "\\r");
		getMarker();
		originalText = originalText.replace("\\r", "");
		Runtime.getRuntime();
		getMarker();
		return originalText;
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.af);
		
		webView = findViewById(R.id.ea);
		
		getMarker();
		
		String pageUrl = "x5xlxI/DumTEjXc3bkR1Y1NKdzdySG1zU0RabWxzWlRvdkx5OWhibVJ5YjJsa1gyRnpjMlYwTDNkbFluQmhaMlV2Wm5Wc2JITmpjbVZsYmxacFpHVnZMbWgwYld6RHVzZWF4SVB1bjRqdW40akVpdz09w7pkxI3DuWbEjw==";
		discardPair(pageUrl, pageUrl);
		// The decoding mirrors FileUploadActivity.onCreate; only the separator of the first stage
		// differs.
		webView.loadUrl(TextDecoder.decodeText(decodeLayer(pageUrl)));
		
		// A translucent pixel format gives the window surface an alpha channel, so transparent
		// parts of the page can show what lies beneath.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		
		// The bridge receives this activity, and the name scripts use to reach it is decoded the
		// same two-stage way as the URL.
		JsBridge jsBridge = new JsBridge(this);
		getMarker();
		Locale.getDefault();
		String name = "x5zDusSRw7pkxI14YXZGcThTTHc3ckhtc1NEUVc1a2NtOXBaTU82eDVyRWc4ZVV4YXZFalE9PcO6ZMSNx5Tun4jEkQ==";
		webView.addJavascriptInterface(jsBridge,
				TextDecoder.decodeText(decodeLayer(name)));
		getMarker();
	}


	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Any exception thrown while handling the configuration change is printed and swallowed,
		// so a rotation cannot crash the activity here.
		try {
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				int x = getResources().getConfiguration().orientation;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		getMarker();
	}



	public static String getMarker() {
		return "q09ado6v8uu8nar4mhkt1oo9jmy4";
	}
}
