/*
 * A modal confirmation dialog whose window width comes from a dimension resource and whose
 * content, inflated in onCreate, shows an HTML-formatted heading, a plain message and two text
 * buttons. Callers fill the public text and listener fields before show(), because onCreate reads
 * them when the dialog is first created. If window setup throws, the static showAlert reports the
 * exception message in a one-button alert. show() does nothing when the hosting Activity is
 * finishing or destroyed.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.webshell.R;

public final class ConfirmDialog extends Dialog {

    /**
     * The constructors replace this with the resource dimension, and onCreate reuses it for the
     * content layout params.
     */
    public int width = 0;
    /**
     * The constructors overwrite this with WRAP_CONTENT, so the content view sizes its height to
     * what it holds.
     */
    public int height = 300;
    /**
     * When non-null, this must be an Activity, because show() casts it.
     */
    public final Context context;

    public CharSequence message = null;
    public String htmlMessage   = null;
    public String secondaryText = null;
    public String primaryText   = null;

    /**
     * The button listeners created in onCreate receive this dialog and an index (0 for primary, 1
     * for secondary).
     */
    public DialogInterface.OnClickListener primaryListener   = null;
    public DialogInterface.OnClickListener secondaryListener = null;

    /**
     * This variant makes the dialog non-cancelable, so neither the back key nor a touch outside
     * closes it.
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.ij);
        this.context = context;
        try {
            context.getResources();
            Window dialogWindow = getWindow();
            this.width = context.getResources().getDimensionPixelSize(R.dimen.cc);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            // Sets the window height and the height field together, so the window and the content
            // params in onCreate both wrap content.
            lp.height = (this.height = ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setAttributes(lp);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            ConfirmDialog.showAlert(context, e.getLocalizedMessage());
        }
    }

    /**
     * Same setup as the one-argument constructor, except that the back key and outside touches
     * close the dialog.
     */
    public ConfirmDialog(Context context, int dismissable) {
        super(context, R.style.ij);
        this.context = context;
        try {
            context.getResources();
            Window dialogWindow = getWindow();
            this.width = context.getResources().getDimensionPixelSize(R.dimen.cc);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            lp.height = (this.height = ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setAttributes(lp);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            ConfirmDialog.showAlert(context, e.getLocalizedMessage());
        }
    }

    public static void showAlert(Context context, String message) {
        // A null context shows nothing and returns silently.
        if (context == null) return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.au))
                .setMessage(message)
                .setIcon(R.drawable.bd)
                .setPositiveButton(context.getString(R.string.ak), new DismissListener())
                .create();
        // Uses the system-alert window type, so the alert is placed as a system window rather than
        // in an activity's window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public final void dismiss() {
        // Exceptions thrown while dismissing are discarded, so dismissing after the window is gone
        // does not crash the caller.
        try { super.dismiss(); } catch (Exception ignored) {}
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.ad, null);
        TextView primaryButton = view.findViewById(R.id.d1);
        TextView body   = view.findViewById(R.id.e8);
        TextView secondaryButton = view.findViewById(R.id.e0);
        TextView strong = view.findViewById(R.id.d2);
        // htmlMessage is parsed as HTML, so its tags render as styling, while message is shown as
        // given.
        strong.setText(Html.fromHtml(htmlMessage));
        body.setText(message);
        primaryButton.setOnClickListener(new DialogButtonListener(ConfirmDialog.this, 0));
        secondaryButton.setOnClickListener(new DialogButtonListener(ConfirmDialog.this, 1));
        primaryButton.setText(primaryText);
        secondaryButton.setText(secondaryText);
        // width is the resource dimension and height is WRAP_CONTENT, both set by the constructor.
        ViewGroup.LayoutParams lpContent = new ViewGroup.LayoutParams(width, height);
        this.addContentView(view, lpContent);
    }

    @Override
    public final void show() {
        // A null context skips these checks and shows directly; a non-Activity context would throw
        // ClassCastException on the cast.
        if (this.context != null) {
            Activity a = (Activity) this.context;
            // Showing a dialog over a finishing or destroyed Activity fails for lack of a valid
            // window token, so those cases return early.
            if(a.isFinishing()) {
                return;
            }
            if (a.isDestroyed()) {
                return;
            }
        }
        super.show();
    }
}
