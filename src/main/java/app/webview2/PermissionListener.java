package app.webview2;

import android.content.DialogInterface;

/** Kind 0: deny button of a location prompt; clears the standing location grants of the handler's engine. */
public final class PermissionListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final Object handler;

    public PermissionListener(int kind, Object handler)
    {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // kind is not read, and the handler's type alone picks the engine. clearAll drops grants
        // for every origin, not just the prompting one.
        if (handler instanceof WebChromeHandler2) {
            com.tencent.smtt.sdk.GeolocationPermissions.getInstance().clearAll();
        } else {
            android.webkit.GeolocationPermissions.getInstance().clearAll();
        }
    }
}
