/*
 * Downloads one file for the activity and reacts to the result. run() builds a task.DownloadTask
 * that saves into TaskHolder's download folder, with this object as its listener, and runs it on
 * the calling thread. The progress callbacks only log, and onFinished either reports the saved
 * path or opens the file with the package installer through a FileProvider URI.
 */
package app.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.webshell.R;

import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.task.TaskHolder;
import app.webview.ActionDialogListener;
import transfer.DownloadProgressListener;

/**
 * Download on launch: fetches the URL on the calling thread and, when asked, opens the saved package for install.
 */
public final class DownloadTask extends DownloadProgressListener implements Runnable {
    private static final String TAG = DownloadTask.class.getSimpleName();

    public final WebViewActivity activity;
    public final String url;
    public final boolean install;

    public DownloadTask(WebViewActivity activity, String url, boolean install) {
        this.activity = activity;
        this.url = url;
        this.install = install;
    }

    @Override
    public void run() {
        new task.DownloadTask(activity, url, TaskHolder.downloadFolder(activity), this).run();
    }

    @Override
    public void onQueued() {
        Log.d(TAG, "queued " + url);
    }

    @Override
    public void onConnecting() {
        Log.d(TAG, "connecting " + url);
    }

    @Override
    public void onRetry() {
        Log.d(TAG, "retry " + url);
    }

    @Override
    public void onWaiting() {
        Log.d(TAG, "waiting " + url);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "resume " + url);
    }

    @Override
    public void onIdle() {
        Log.d(TAG, "stopped " + url);
    }

    @Override
    public void onProgress(task.DownloadTask task, int downloaded, int total) {
        Log.v(TAG, downloaded + "/" + total + " " + url);
    }

    @Override
    public void onFinished(task.DownloadTask task) {
        // Without install, the user is only told where task.file was saved.
        if (!install) {
            StringDecoder.showMessage(activity, activity.getString(R.string.download_saved, task.file.getPath()));
            return;
        }
        try {
            // The authority is the package name plus a suffix from TextDecoder, and it must match
            // a FileProvider declared by the app. Otherwise getUriForFile throws, and the catch
            // below shows the failure.
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + TextDecoder.decodeText(ActionDialogListener.unwrap("")), task.file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK starts it as a
            // separate task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Some exceptions carry no message, so the exception's own text is shown instead.
            String reason = e.getMessage() != null ? e.getMessage() : e.toString();
            StringDecoder.showMessage(activity, activity.getString(R.string.download_failed, reason));
        }
    }
}
