/*
 * A Runnable that does one of four jobs chosen by kind, reading its inputs from target, first and
 * second. Kind 2 runs a Callable and then posts a new kind-1 TaskRunnable to a Handler, and that
 * runnable hands the result to a ResultCallback. Kind 0 passes a Typeface to the FontCallback held
 * in a ClientState. Any other kind turns a path into a short display name and shows a
 * ConfirmDialog whose two buttons get DownloadDialogListeners bound to this runnable.
 */
package app.async;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import dialog.DownloadDialogListener;
import app.webview.ConfirmDialog;

import com.webshell.R;

import client.ClientState;

import task.FontCallback;

import callback.ResultCallback;

import app.config.AppConfig;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.main.WebViewActivity;
import app.main.TextDecoder;
import app.webview.util.StringDecoder;

public final class TaskRunnable implements Runnable {
    /**
     * Values 0, 1 and 2 pick their own branches in run; every other value goes to the dialog
     * branch, where target is the WebViewActivity, first the Context and second the path.
     */
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The parameters come in the order target, first, second, kind, unlike the fields; case 2
     * depends on this order to put the callback in first and the result in second.
     */
    public TaskRunnable(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        filler();
    }

    // Returns a constant; called for no effect
    public static String filler() {
        return "cyzbjhjuhki0m";
    }

    // Does nothing
    public static void noop(String str, String str2) {
    }

    /**
     * Returns the text between the first and second separators of the Base64-decoded bytes, read
     * with the platform charset; for example, decoded x<sep>hi<sep>y gives hi. Bad Base64, or text
     * with no separator, ends in the catch and the input comes back unchanged.
     */
    public static String decode(String str) {
        String str2;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(str, 0);
            Thread.yield();
            String decoded = new String(bytes);
            filler();
            noop("\ue7c8\u00fa\u0107", "\ue7c8\u00fa\u0107");
            String[] split = decoded.split("\ue7c8\u00fa\u0107");
            Executors.defaultThreadFactory();
            str2 = split[1];
        } catch (Exception e) {
            filler();
            return str;
        }
        filler();
        noop("\\'", "\\'");
        filler();
        noop("'", "'");
        // Unescaping happens in this order: backslash-quote becomes a quote, backslash-n becomes a
        // newline, and backslash-r is deleted.
        str2 = str2.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        filler();
        noop("\\n", "\\n");
        filler();
        String replace = str2.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        filler();
        Locale.getDefault();
        filler();
        System.currentTimeMillis();
        String replace2 = replace.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        filler();
        return replace2;
    }

    @Override
    public final void run() {
        String absolutePath;
        WebViewActivity webViewActivity;
        ClientState clientState;
        switch (this.kind) {
            case 0:
                clientState = (ClientState) this.first;
                Typeface tf = (Typeface) this.second;
                // If no listener is set, the Typeface is dropped.
                FontCallback fc = (FontCallback) clientState.listener;
                if (fc != null) {
                    fc.onFontLoaded(tf);
                }
                filler();
                break;
            case 1:
                ((ResultCallback) this.first).onResult(this.second);
                filler();
                break;
            case 2:
                Object result = null;
                try {
                    // The Callable runs on the thread executing run. If it throws, result stays
                    // null and null is still delivered.
                    result = ((Callable) this.first).call();
                } catch (Exception e) {
                }
                ResultCallback resultCallback = (ResultCallback) this.second;
                ((Handler) this.target).post(new TaskRunnable(this, resultCallback, result, 1));
                filler();
                break;
            default:
                webViewActivity = (WebViewActivity) this.target;
                // Without storage permission, nothing is computed or shown.
                if (webViewActivity.checkStoragePermission()) {
                    absolutePath = (String) this.second;
                    filler();
                    noop("Y8eWxIfun4jDusSHWmU2ZmlNU0Z3N3JIbXNTRExtRndhOE82eDVyRWcyUER2TVNG7p+Iw7rEh8eUw7rEiQ==", "Y8eWxIfun4jDusSHWmU2ZmlNU0Z3N3JIbXNTRExtRndhOE82eDVyRWcyUER2TVNG7p+Iw7rEh8eUw7rEiQ==");
                    // The path is lowercased before matching, so this label can only match if it
                    // has no upper-case letters, and the cut name comes out lower case.
                    String normal = TextDecoder.decodeText(TaskRunnable.decode("Y8eWxIfun4jDusSHWmU2ZmlNU0Z3N3JIbXNTRExtRndhOE82eDVyRWcyUER2TVNG7p+Iw7rEh8eUw7rEiQ=="));
                    boolean found = false;
                    String editUri = "";
                    filler();
                    noop("/", "/");
                    try {
                        // A path that is already a key in settings uses the stored value and skips
                        // all label matching. A null map counts as no entry.
                        if (StringDecoder.settings == null || !StringDecoder.settings.containsKey(absolutePath)) {
                            editUri = absolutePath.substring(absolutePath.lastIndexOf("/")); // Keep the part from the last "/" on
                            String hash = AppConfig.hash(absolutePath.getBytes());
                            boolean contains = absolutePath.toLowerCase().contains(normal);
                            filler();
                            Runtime.getRuntime();
                            filler();
                            if (contains) {
                                found = true;
                                // This cuts the path just after the first match and keeps the cut
                                // from its last slash on. For example, "/a/b.pdf?x" with ".pdf" gives
                                // "/a/b.pdf", then substring(2) gives "/b.pdf".
                                editUri = (absolutePath.toLowerCase()).substring(0, absolutePath.toLowerCase().indexOf(normal)) + normal;
                                editUri = editUri.substring(editUri.lastIndexOf("/"));
                                // A cut that still holds = or & is swapped for hash plus the
                                // label; for example, /files/get?f=a.pdf matched on .pdf cuts to
                                // /get?f=a.pdf, which becomes the hash followed by .pdf.
                                if (editUri.contains("=") || editUri.contains("&")) {
                                    editUri = hash + normal;
                                }
                            }
                            // The next fallback checks the first five menuLabels, and the first
                            // hit wins. An array shorter than five throws into the catch below
                            // once the loop runs past its end.
                            if (!found) {
                                String[] menuLabels = StringDecoder.menuLabels;
                                int i = 0;
                                while (true) {
                                    if (i >= 5) {
                                        break;
                                    }
                                    if (absolutePath.toLowerCase().contains(menuLabels[i])) {
                                        editUri = (absolutePath.toLowerCase()).substring(0, absolutePath.toLowerCase().indexOf(menuLabels[i])) + menuLabels[i];
                                        editUri = editUri.substring(editUri.lastIndexOf("/"));
                                        if (editUri.contains("=") || editUri.contains("&")) {
                                            editUri = hash + menuLabels[i];
                                        }
                                        found = true;
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            // The last fallback checks the first eighteen dialogLabels with the
                            // same cut rules. If nothing matches, editUri keeps the part from the
                            // last slash.
                            if (!found) {
                                String[] dialogLabels = StringDecoder.dialogLabels;
                                int i = 0;
                                while (true) {
                                    if (i >= 18) {
                                        break;
                                    }
                                    if (absolutePath.toLowerCase().contains(dialogLabels[i])) {
                                        editUri = (absolutePath.toLowerCase()).substring(0, absolutePath.toLowerCase().indexOf(dialogLabels[i])) + dialogLabels[i];
                                        editUri = editUri.substring(editUri.lastIndexOf("/"));
                                        if (editUri.contains("=") || editUri.contains("&")) {
                                            editUri = hash + dialogLabels[i];
                                        }

                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                            // The last 30 characters are kept so the label at the end survives; a
                            // 36-character cut loses its first 6 characters, including its leading
                            // slash.
                            if (editUri.length() > 30) {
                                editUri = editUri.substring(editUri.length() - 30);
                            }
                            filler();
                            noop("", "");
                            absolutePath = editUri.replace("/", "");

                        } else {
                            absolutePath = (String) StringDecoder.settings.get(absolutePath);
                        }
                    } catch (Exception e) {
                    }
                    // Computed names are at most 30 characters long, so this cap only trims a
                    // settings value or the full path left in place when an exception skipped the
                    // assignment. A path with no slash is one such case, because substring(-1)
                    // throws. A 50-character path becomes .. plus its last 40 characters.
                    if (absolutePath.length() > 40) {
                        filler();
                        System.currentTimeMillis();
                        absolutePath = ".." + absolutePath.substring(absolutePath.length() - 40);
                    }
                    Context context = (Context) this.first;
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, 0);
                    confirmDialog.message = webViewActivity.getString(R.string.dialog_title);
                    confirmDialog.setCancelable(false);
                    // The message resource is a format string, and its placeholder receives the
                    // display name.
                    confirmDialog.htmlMessage = String.format(context.getString(R.string.dialog_message), absolutePath);
                    String openText = context.getString(R.string.dialog_secondary);
                    // Listener 1 is attached as primaryListener and listener 0 as
                    // secondaryListener, while the texts are assigned the other way round.
                    DownloadDialogListener openListener = new DownloadDialogListener(this, 1);
                    confirmDialog.secondaryText = openText;
                    confirmDialog.primaryListener = openListener;
                    String dismissText = context.getString(R.string.dialog_primary);
                    DownloadDialogListener dismissListener = new DownloadDialogListener(this, 0);
                    confirmDialog.primaryText = dismissText;
                    confirmDialog.secondaryListener = dismissListener;
                    confirmDialog.show();
                }
                filler();
                break;
        }
    }
}
