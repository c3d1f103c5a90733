/* Stand-in: the analytics service's start call. No registry serves its SDK and the service is not rebuilt;
 * this keeps the app's start call running and only records that it was made. */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    /** Whether init was called in this process. */
    public static boolean initialized;

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }
}
