/*
 * Connects the web page's file inputs to FileUploadActivity. Both chooser callbacks store the
 * WebView's result callback on the host and then ask the host to open its picker: the multi-file
 * form goes into uploadCallbacks and the single-Uri form goes into uploadCallback. Accept types
 * and capture hints are ignored, so the picker is the same for every input. decode unpacks a
 * Base64, separator-delimited payload and unescapes quotes, newlines and carriage returns.
 */
package app.webview;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.main.FileUploadActivity;

public final class FileChooserClient extends WebChromeClient {

    public final FileUploadActivity host;

    public FileChooserClient(FileUploadActivity fileUploadActivity) {
        this.host = fileUploadActivity;
        token();
    }

    public static void noop(String first, String second) {}

    // Returns a fixed marker string.
    public static String token() {
        return "grtzw5r25uu37xbzidd8g9645oaam9";
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input unchanged on failure.
    public static String decode(String input) {
        String payload;
        try {
            TimeUnit.values();
            byte[] bytes = Base64.decode(input, 0);
            Calendar.getInstance();
            String decoded = new String(bytes);
            token();
            noop("de\u010b", "de\u010b");
            // If the separator is missing, parts[1] throws and decode returns its input unchanged;
            // invalid Base64 ends the same way.
            String[] parts = decoded.split("de\u010b");
            ViewConfiguration.getPressedStateDuration();
            payload = parts[1];
        } catch (Exception e) {
            token();
            return input;
        }
        token();
        Parcel.obtain();
        token();
        noop("'", "'");
        // Replacements run in order: \' to ', then \n to a newline, then \r removed; for example
        // x\'y\r becomes "x'y".
        String unquoted = payload.replace("\\'", "'");
        System.nanoTime();
        token();
        Resources.getSystem();
        token();
        Resources.getSystem();
        String withNewlines = unquoted.replace("\\n", "\n");
        Collections.emptySet();
        token();
        noop("\\r", "\\r");
        token();
        String result = withNewlines.replace("\\r", "");
        Collections.emptyList();
        token();
        return result;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before the picker opens, so it is already in place when a result
        // comes back.
        host.uploadCallbacks = filePathCallback;
        FileUploadActivity.openFileChooser(host);
        // Returning true tells the WebView that this client has taken over the chooser and its
        // callback.
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // This single-Uri form fills uploadCallback, unlike onShowFileChooser, which fills
        // uploadCallbacks.
        host.uploadCallback = valueCallback;
        FileUploadActivity.openFileChooser(host);
        token();
    }
}
