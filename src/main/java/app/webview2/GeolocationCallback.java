package app.webview2;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/** Allow button of a location prompt (X5 or system callback), and the button of the expired-app dialog, which finishes the activity. */
public final class GeolocationCallback implements DialogInterface.OnClickListener
{
    public final Object owner;
    public final Object second;
    public final String third;

    public GeolocationCallback(Object owner, Object second, String third)
    {
        this.owner = owner;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Only the expired-app dialog passes an Activity as owner. Location prompts pass the
        // chrome handler and fall through to invoke(origin, allow true, retain false), so the
        // grant is not remembered.
        if (owner instanceof Activity) {
            ((Activity) owner).finish();
        } else if (second instanceof GeolocationPermissionsCallback) {
            ((GeolocationPermissionsCallback) second).invoke(third, true, false);
        } else {
            ((android.webkit.GeolocationPermissions.Callback) second).invoke(third, true, false);
        }
    }
}
