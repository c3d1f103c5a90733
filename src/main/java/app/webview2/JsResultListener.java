/*
 * Dialog button listener that settles a page's alert or confirm result, for either the X5 or the
 * system JsResult type.
 */
package app.webview2;

import android.content.DialogInterface;

/** Answers a page's alert or confirm: kinds 0 and 2 cancel its JsResult, 1 and 3 confirm it. */
public final class JsResultListener implements DialogInterface.OnClickListener
{
    public final Object result;
    /**
     * Kinds 1 and 3 confirm the result. Every other value, including 0 and 2, cancels it.
     */
    public final int kind;

    public JsResultListener(Object result, int kind)
    {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (kind) {
            case 1:
            case 3:
                // The X5 JsResult type is checked first and anything else is cast to
                // android.webkit.JsResult, so the result must be one of the two.
                if (result instanceof com.tencent.smtt.export.external.interfaces.JsResult) {
                    ((com.tencent.smtt.export.external.interfaces.JsResult) result).confirm();
                } else {
                    ((android.webkit.JsResult) result).confirm();
                }
                return;
            default:
                if (result instanceof com.tencent.smtt.export.external.interfaces.JsResult) {
                    ((com.tencent.smtt.export.external.interfaces.JsResult) result).cancel();
                } else {
                    ((android.webkit.JsResult) result).cancel();
                }
                return;
        }
    }
}
