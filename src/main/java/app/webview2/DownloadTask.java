package app.webview2;

import android.content.Context;

import app.async.TaskRunnable;
import app.webview.util.StringDecoder;

/**
 * Main-thread step of the page's download call: kind 1 records the link's title and asks to confirm the download.
 */
public final class DownloadTask implements Runnable {
    public final Context context;
    public final String title;
    public final String url;
    public final int kind;

    public DownloadTask(Context context, String title, String url, int kind) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 1 does anything. Any other kind is ignored.
        switch (kind) {
            case 1:
                // A null or empty title is skipped rather than stored against the URL.
                if (title != null && !title.isEmpty()) {
                    StringDecoder.storeSetting(url, title);
                }
                // Runs directly, not on a new thread, because runOnUiThread already put this on
                // the main thread.
                new TaskRunnable(context, context, url, 3).run();
                break;
            default:
                break;
        }
    }
}
