/*
 * Handles a download dialog's button. Kind 1 passes the TaskRunnable's first value, as a Context,
 * and its second, as a String, to StringDecoder.setupButtons. Kind 0 dismisses the dialog.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.async.TaskRunnable;
import app.webview.util.StringDecoder;

/**
 * Button listener of the download dialog: kind 1 opens the download panel, kind 0 dismisses the dialog.
 */
public final class DownloadDialogListener implements DialogInterface.OnClickListener {
    public final TaskRunnable runnable;
    public final int kind;

    public DownloadDialogListener(TaskRunnable runnable, int kind) {
        this.runnable = runnable;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other kind does nothing, and kind 1 does not dismiss the dialog here.
        switch (kind) {
            case 1:
                StringDecoder.setupButtons((Context) runnable.first, (String) runnable.second);
                break;
            case 0:
                dialog.dismiss();
                break;
        }
    }
}
