package app.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.main.TextDecoder;
import app.main.WebViewActivity;

import permission.PermissionCompat;
import app.webview.util.StringDecoder;

/**
 * Click handler shared by several dialogs of {@link WebViewActivity}; {@code action} selects the dialog.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final WebViewActivity activity;

    public ActionDialogListener(WebViewActivity act, int action) {
        this.action = action;
        this.activity = act;
        marker();
    }

    public static String marker() {
        return "bqo2cdosapqydirnx5y31v9tkl9qzvfezcmb7x";
    }

    public static void noop(String p1, String p2) {}

    /**
     * Base64-decodes the text, keeps the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String unwrap(String s) {
        String payload;
        try {
            Parcel.obtain();
            byte[] bytes = Base64.decode(s, 0);
            TimeUnit.values();
            String text = new String(bytes);
            marker();
            Resources.getSystem();
            String[] parts = text.split("\u016b\u01d6\u0103");
            Looper.getMainLooper();
            payload = parts[1];
        } catch (Exception e) {
            marker();
            return s;
        }
        TimeUnit.values();
        marker();
        noop("\\'", "\\'");
        marker();
        noop("'", "'");
        String unquoted = payload.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        marker();
        noop("\\n", "\\n");
        marker();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        marker();
        System.currentTimeMillis();
        marker();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        System.nanoTime();
        marker();
        return result;
    }

    @Override
    public final void onClick(DialogInterface selectedDialog, int selectedIndex) {
        switch (action) {
            case 0: {
                selectedDialog.dismiss();
                marker();
                noop("YWPEgcWrx5bEg1pjTzZ4SlhEdXNlYXhJTmhibVJ5YjJsa0xuTmxkSFJwYm1kekxrMUJUa0ZIUlY5QlRFeGZSa2xNUlZOZlFVTkRSVk5UWDFCRlVrMUpVMU5KVDA3RHVzZWF4SU5seGF2RWdRPT3Fq8eWxIPFq2HEgw==",
                        "YWPEgcWrx5bEg1pjTzZ4SlhEdXNlYXhJTmhibVJ5YjJsa0xuTmxkSFJwYm1kekxrMUJUa0ZIUlY5QlRFeGZSa2xNUlZOZlFVTkRSVk5UWDFCRlVrMUpVMU5KVDA3RHVzZWF4SU5seGF2RWdRPT3Fq8eWxIPFq2HEgw==");
                String intentAction = TextDecoder.decodeText(unwrap(""));
                activity.startActivity(new Intent(intentAction));
                marker();
                return;
            }
            case 1: {
                selectedDialog.dismiss();
                marker();
                return;
            }
            case 2: {
                selectedDialog.dismiss();
                PermissionCompat.request(activity, WebViewActivity.lookupStrings);
                marker();
                return;
            }
            case 3: {
                if (selectedIndex != 0) {
                    marker();
                    Runtime.getRuntime();
                    String title = TextDecoder.decodeText(unwrap(""));
                    if (selectedIndex != 1) {
                        if (selectedIndex == 2) {
                            marker();
                            noop("Y2TEhcWrx5bEg3c3ekhtc1NGdzdySG1zU0RZVzVrY205cFpDNXBiblJsYm5RdVlXTjBhVzl1TGxCSlEwdkR1c2VheElQRnEyUEVoUT09xavHlsSDZsWrxIc=",
                                    "Y2TEhcWrx5bEg3c3ekhtc1NGdzdySG1zU0RZVzVrY205cFpDNXBiblJsYm5RdVlXTjBhVzl1TGxCSlEwdkR1c2VheElQRnEyUEVoUT09xavHlsSDZsWrxIc=");
                            String intentAction = TextDecoder.decodeText(unwrap(""));
                            Intent intentFile = new Intent(intentAction);
                            marker();
                            Thread.yield();
                            intentFile.setType("*/*");
                            activity.startActivityForResult(Intent.createChooser(intentFile, title), 10000);
                        }
                    } else {
                        marker();
                        SystemClock.elapsedRealtime();
                        String intentAction = TextDecoder.decodeText(unwrap(""));
                        Intent intentFile = new Intent(intentAction);
                        marker();
                        noop("x5hlxInFq8eWxIN3N3BreEluRHVzZWF4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWpZWFJsWjI5eWVTNVBVRVZPUVVKTVJjTzZ4NXJFZzhPNng1ekVpUT09xavHlsSDw7nHlsSL",
                                "x5hlxInFq8eWxIN3N3BreEluRHVzZWF4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWpZWFJsWjI5eWVTNVBVRVZPUVVKTVJjTzZ4NXJFZzhPNng1ekVpUT09xavHlsSDw7nHlsSL");
                        intentFile.addCategory(TextDecoder.decodeText(unwrap("")));
                        marker();
                        noop("ZWPEi8Wrx5bEg3c3bkhsc1NMdzdySG1zU0RhVzFoWjJVdktzTzZ4NXJFZzhlVVlzU0zFq8eWxIPHlO6fiMSN",
                                "ZWPEi8Wrx5bEg3c3bkhsc1NMdzdySG1zU0RhVzFoWjJVdktzTzZ4NXJFZzhlVVlzU0zFq8eWxIPHlO6fiMSN");
                        intentFile.setType(TextDecoder.decodeText(unwrap("")));
                        activity.startActivityForResult(Intent.createChooser(intentFile, title), 10000);
                    }
                } else {
                    marker();
                    String intentAction = TextDecoder.decodeText(unwrap(""));
                    new Intent(intentAction);
                    File dir = activity.getFilesDir();
                    long t = System.currentTimeMillis();
                    marker();
                    Locale.getDefault();
                    // Timestamped file name in the app's files directory
                    String temp = t
                            + TextDecoder.decodeText(unwrap(""));
                    File imageFile = new File(dir, temp);
                    if (!imageFile.exists()) {
                        imageFile.getParentFile().mkdirs();
                    } else if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    try {
                        Intent intent = new Intent(intentAction);
                        String authority = activity.getPackageName();
                        marker();
                        Runtime.getRuntime();
                        Uri uri = activity.cameraUri = FileProvider.getUriForFile(activity,
                                authority
                                + TextDecoder.decodeText(unwrap("")), imageFile);
                        marker();
                        Locale.getDefault();
                        intent.putExtra(TextDecoder.decodeText(unwrap("")),
                                uri);
                        activity.startActivityForResult(intent, 11);
                    } catch (Exception e) {
                        StringDecoder.showMessage(activity, e.getMessage());
                        activity.cancelFileCallbacks();
                    }
                }
                marker();
                return;
            }
            case 4: {
                marker();
                return;
            }
            default: {
                activity.finish();
                marker();
                return;
            }
        }
    }
}
