/*
 * Hosts a web page in a BaseWebView and hands the page's file-upload requests to the Android file
 * picker. onCreate inflates the layout, installs a FileChooserClient built from this activity, and
 * loads a URL. The URL comes from an embedded string passed first through decodeLayer and then
 * through TextDecoder.decodeText. openFileChooser builds a picker intent whose action, category
 * and title come from the same two decoding stages, and starts it with request code 0.
 * onActivityResult then answers whichever of the public uploadCallback or uploadCallbacks fields
 * is pending and clears it, so a callback must be stored there before the picker returns.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import app.webview.FileChooserClient;

import com.webshell.R;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.Calendar;
import java.util.Collections;

import app.webview.core.BaseWebView;

public class FileUploadActivity extends Activity {

    public BaseWebView webView;

    public FileUploadActivity() {
        getMarker();
    }

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// R.layout.af must hold a BaseWebView with id ea, or the assignment below throws a
		// ClassCastException or leaves webView null.
		setContentView(R.layout.af);
		webView = findViewById(R.id.ea);
        // Installed before loadUrl so that file inputs on the first page already go through the
        // client.
        webView.setWebChromeClient(new FileChooserClient(this));
		getMarker();
		System.currentTimeMillis();
		String pageUrl = "Y8O6xJNiYcSNeDVSaHhJdkR1c2VheElObWFXeGxPaTh2TDJGdVpISnZhV1JmWVhOelpYUXZkMlZpY0dGblpTOW1hV3hsUTJodmIzTmxjaTVvZEcxc3c3ckhtc1NEN3ArSXg1ckVpdz09YmHEjWHDucSV";
        // Each decoding stage returns its input unchanged on failure, so a string that fails both
        // stages reaches loadUrl as it stands.
        webView.loadUrl(TextDecoder.decodeText(decodeLayer(pageUrl)));
        getMarker();
    }


    @Override
    public final void onDestroy() {
        // webView is null if onCreate failed before the view lookup, so destroy is skipped in that
        // case.
        if(webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        getMarker();
    }


    //处理上传文件
    public static void openFileChooser(FileUploadActivity activity) {
        getMarker();
        System.nanoTime();

        //选择文件的intent
        String name1 = "YceaxI1iYcSNeDVyRnE4U0Z3N3JIbXNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMa2RGVkY5RFQwNVVSVTVVdzdySG1zU0R4YXZIbE1TRmJhxI1kZMSP";
        // The action, the category and the chooser title below all pass through the same two
        // stages as the page URL.
        Intent i = new Intent(TextDecoder.decodeText(decodeLayer(name1)));
        getMarker();

        String name2 = "Y8O6xI9iYcSNWnNPOHhJZkR1c2VheElOaGJtUnliMmxrTG1sdWRHVnVkQzVqWVhSbFoyOXllUzVQVUVWT1FVSk1SY082eDVyRWc4V3JaTVNIYmHEje6fiMO8xJE=";
        discardPair(name2, name2);
        i.addCategory(TextDecoder.decodeText(decodeLayer(name2)));
        getMarker();

        // The wildcard MIME type lets the picker offer files of any type.
        String type1 = "*/*";
        String type2 = "*/*";
        discardPair(type1, type2);
        i.setType(type1);
        getMarker();

        String title1 = "7p+Ix5TEkWJhxI13N3JIbU1TSnc3ckhtc1NEZEdWemRNTzZ4NXJFZzhlV3c3ckVpUT09YmHEjWPFq8ST";
        discardPair(title1, title1);

        // Request code 0 must match the only case handled in onActivityResult, or a successful
        // pick leaves the pending callback unanswered.
        activity.startActivityForResult(Intent.createChooser(i, TextDecoder.decodeText(decodeLayer(title1))), 0);
        getMarker();
    }


    // Decodes Base64 text and keeps the part after the separator, unescaping quotes and line breaks
    public static String decodeLayer(final String text) {
        String originalText = "";
        String decodedText = "";

        try {
            ViewConfiguration.getLongPressTimeout();
            // Invalid Base64 throws IllegalArgumentException, and a missing separator makes
            // split[1] throw ArrayIndexOutOfBoundsException; both land in the catch, which returns
            // the input unchanged.
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            Calendar.getInstance();
            decodedText = new String(data);
            getMarker();
            SystemClock.elapsedRealtime();
            // Index 1 keeps only the text between the first and second separators. For example,
            // decoded text P SEP a\n SEP Q yields a\n, which later becomes a plus a newline.
            final String[] split = decodedText.split("ba\u010d");
            System.currentTimeMillis();
            originalText = split[1];
        } catch (Exception e) {
            getMarker();
            return text;
        }
        VelocityTracker.obtain();
        getMarker();
        Looper.getMainLooper();
        getMarker();
        System.nanoTime();
        originalText = originalText.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        getMarker();
        System.currentTimeMillis();
        getMarker();
        discardPair("\n", "\n");
        originalText = originalText.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        getMarker();
        Thread.currentThread();
        getMarker();
        ViewConfiguration.getLongPressTimeout();
        // Carriage-return escapes are deleted, not converted, and this runs after the newline
        // step, so a backslash-r pair simply vanishes.
        originalText = originalText.replace("\\r", "");
        Collections.emptySet();
        getMarker();
        return originalText;
    }

    public static String getMarker() {
        return "udhejozeujwcgjk4q6z8nsh5z32ec5x9fsvdh3kymr7jha";
    }

    public static void discardPair(String first, String second) {}


	//uri文件路径, 路径选取之后的回调方法, 分发数据
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 0:
					if (uploadCallback != null)
					{
						// data can be null even on RESULT_OK, so the picked Uri falls back to null
						// instead of throwing.
						Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

						uploadCallback.onReceiveValue(result);
						// Clearing the field after one delivery stops a later result from
						// answering a request that has already been answered.
						uploadCallback = null;
					}
					if (uploadCallbacks != null)
					{
						Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

						// The multi-file callback gets a one-element array, and that element is
						// null when the picker returned no Uri.
						uploadCallbacks.onReceiveValue(new Uri[] {result});
						uploadCallbacks = null;
					}
					break;
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			// On cancel each pending callback receives null; result codes other than OK or
			// CANCELED leave both fields set.
			if (uploadCallback != null)
			{
				uploadCallback.onReceiveValue(null);
				uploadCallback = null;
			}
			if (uploadCallbacks != null)
			{
				uploadCallbacks.onReceiveValue(null);
				uploadCallbacks = null;
			}
		}
		getMarker();
	}

	/** File Chooser Callback */
	public ValueCallback<Uri> uploadCallback;

	/**
	 * Multi-Uri counterpart of uploadCallback; both can be pending together, and each is answered
	 * on its own.
	 */
	public ValueCallback<Uri[]> uploadCallbacks;

}
