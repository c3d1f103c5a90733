package app.webview;

import android.content.DialogInterface;
import android.view.View;

/**
 * A button of ConfirmDialog: button 0 (d1, showing primaryText) calls secondaryListener, button 1 (e0,
 * showing secondaryText) calls primaryListener; either then closes the dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final int button;

    public DialogButtonListener(ConfirmDialog dialog, int button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Button 0 maps to secondaryListener and BUTTON_NEGATIVE. Any other value maps to
        // primaryListener and BUTTON_POSITIVE.
        DialogInterface.OnClickListener listener = button == 0 ? dialog.secondaryListener : dialog.primaryListener;
        if (listener != null) {
            listener.onClick(dialog, button == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
        // The dialog closes even when no listener is set.
        dialog.dismiss();
    }
}
