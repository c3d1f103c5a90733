package permission;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Runtime permission checks and requests; requests use code 1, which the activity's
 * onRequestPermissionsResult reads.
 */
public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static int check(Context context, String permission) {
        // Uses this process's own pid and uid, so the answer is whether the app itself holds the
        // permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void request(Activity activity, String[] permissions) {
        // requestPermissions exists from API 23. The result comes back with code 1.
        activity.requestPermissions(permissions, 1);
    }
}
