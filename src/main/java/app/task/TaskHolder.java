package app.task;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import java.io.File;

import app.main.WebViewActivity;
import app.webview.ProgressReporter;
import app.webview.util.WorkerHub;
import task.DownloadTask;

/**
 * Click listener of the download panel's retry button: kind 2 downloads the URL into the app's download folder.
 */
public final class TaskHolder implements View.OnClickListener {
    public final WebViewActivity activity;
    public final String url;
    public final int kind;

    public TaskHolder(WebViewActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    /** The app's external download folder, or its files folder when there is no external storage. */
    public static File downloadFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable. The internal
        // files folder keeps the result non-null.
        return folder != null ? folder : context.getFilesDir();
    }

    @Override
    public void onClick(View view) {
        // Other kinds do nothing on click.
        switch (kind) {
            case 2:
                // The download runs on the shared pool, not the main thread, and reports progress
                // through a new ProgressReporter for this holder.
                DownloadTask task = new DownloadTask(activity, url, downloadFolder(activity), new ProgressReporter(this));
                WorkerHub.getInstance().execute(task);
                break;
            default:
                break;
        }
    }
}
