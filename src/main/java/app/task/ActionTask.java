/*
 * Packs a job into a Runnable: the constructor stores an untyped target and argument, and run()
 * casts both as the kind requires. A wrong pairing of kind and types only fails, with a
 * ClassCastException, when run() executes.
 */
package app.task;

import android.content.Context;
import android.widget.Toast;

import app.webview.DownloadStartListener;

/**
 * Runnable whose kind selects the job: 9 handles a download URL, 11 grants a page's permission request, 13 shows a toast.
 */
public final class ActionTask implements Runnable {
    /**
     * For kind 9 this is a DownloadStartListener whose host routes the URL; for kind 13 it is the
     * Context the toast is shown in. Kind 11 does not read it.
     */
    public final Object target;
    public final int kind;
    public final Object arg;

    public ActionTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                DownloadStartListener listener = (DownloadStartListener) target;
                listener.host.handleUrlOrDownload(listener.host, (String) arg);
                break;
            case 11:
                // Both the X5 and the system permission request types are accepted, and any other
                // arg is ignored. Each granted request receives every resource it asked for.
                if (arg instanceof com.tencent.smtt.export.external.interfaces.PermissionRequest) {
                    com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                            (com.tencent.smtt.export.external.interfaces.PermissionRequest) arg;
                    request.grant(request.getResources());
                } else if (arg instanceof android.webkit.PermissionRequest) {
                    android.webkit.PermissionRequest request = (android.webkit.PermissionRequest) arg;
                    request.grant(request.getResources());
                }
                break;
            case 13:
                Toast.makeText((Context) target, (String) arg, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
