/* Stand-in: the parameters of a support-library alert dialog builder, which no served package gives. */
package support;

import android.content.Context;
import android.content.DialogInterface;

public class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener onItemClickListener;
    public DialogInterface.OnCancelListener onCancelListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
