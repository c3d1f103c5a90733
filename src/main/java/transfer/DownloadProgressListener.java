package transfer;

import task.DownloadTask;

/**
 * Listener for a download's steps, called on the main thread by task.DownloadTask.
 */
public abstract class DownloadProgressListener {
    public DownloadProgressListener() {
    }

    public abstract void onQueued();

    public abstract void onConnecting();

    public abstract void onRetry();

    public abstract void onWaiting();

    public abstract void onResume();

    public abstract void onIdle();

    /**
     * Both counts are int, so neither can go past Integer.MAX_VALUE.
     */
    public abstract void onProgress(DownloadTask task, int downloaded, int total);

    public abstract void onFinished(DownloadTask task);
}
