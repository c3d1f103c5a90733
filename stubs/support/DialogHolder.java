/* Stand-in: the dialog a support-library alert builder creates, which no served package gives. */
package support;

import android.app.AlertDialog;

public class DialogHolder {
    public final AlertDialog dialog;

    public DialogHolder(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
