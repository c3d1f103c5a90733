/* Stand-in: a support-library alert dialog builder, which no served package gives; it hands on to android.app.AlertDialog. */
package support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertBuilder {
    public final Object params;

    public AlertBuilder(Context context) {
        params = new AlertParams(context);
    }

    /** The negative button, under the platform's OK label. */
    public AlertBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        ((AlertParams) params).negativeListener = listener;
        return this;
    }

    public DialogHolder create() {
        AlertParams p = (AlertParams) params;
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context)
                .setTitle(p.title)
                .setMessage(p.message)
                .setItems(p.items, p.onItemClickListener)
                .setOnCancelListener(p.onCancelListener);
        if (p.positiveText != null) {
            builder.setPositiveButton(p.positiveText, p.positiveListener);
        }
        if (p.negativeListener != null) {
            builder.setNegativeButton(android.R.string.ok, p.negativeListener);
        }
        return new DialogHolder(builder.create());
    }
}
