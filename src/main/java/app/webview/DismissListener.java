package app.webview;

import android.content.DialogInterface;

/**
 * A button that just closes its dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so every button only closes the dialog.
        dialog.dismiss();
    }
}
