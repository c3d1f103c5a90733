package helpers;

import android.app.Dialog;
import android.content.DialogInterface;

import app.main.MainApplication;

/**
 * The notice dialog's cancel button: closes a notice that may be skipped, and shows one that may not again.
 */
public final class NoticeCancelListener implements DialogInterface.OnClickListener {
    public final boolean dismissable;

    public NoticeCancelListener(boolean dismissable) {
        this.dismissable = dismissable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A notice that may not be skipped cannot be closed this way. Each cancel brings the same
        // dialog back.
        if (dismissable) {
            dialog.dismiss();
        } else {
            // The dialog closes itself after this click; the notice comes back once that is done.
            MainApplication.mainHandler.post(((Dialog) dialog)::show);
        }
    }
}
