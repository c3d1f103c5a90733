package task;

import android.content.Context;
import android.net.Uri;

import com.webshell.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppConfig;
import app.main.MainApplication;
import app.webview.util.StringDecoder;
import transfer.DownloadProgressListener;

/**
 * Downloads a URL into a folder with HttpURLConnection and reports each step to a DownloadProgressListener on the main thread.
 */
public final class DownloadTask implements Runnable {
    /** The saved file's full path, or its folder when the file was renamed. */
    public String path;
    /** True when the URL's name was taken and the file got another one. */
    public boolean renamed;
    /** The saved file's name. */
    public String name;
    /** The saved file, set when the download has finished. */
    public File file;
    public final Stats stats = new Stats();

    private final Context context;
    private final String url;
    private final File folder;
    private final DownloadProgressListener listener;

    public DownloadTask(Context context, String url, File folder, DownloadProgressListener listener) {
        this.context = context;
        this.url = url;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Listener calls are posted to the main thread in order and may arrive after run has moved
        // on.
        post(listener::onQueued);
        post(listener::onConnecting);
        File target = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s between reads. A longer stall throws and ends in onIdle.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // getInputStream throws on an error status such as 404, before any file is created.
            try (InputStream in = conn.getInputStream()) {
                // -1 when the length is unknown or larger than an int.
                int total = conn.getContentLength();
                folder.mkdirs();
                // The file is created only after the connection succeeds, so a failed request
                // leaves no empty file.
                target = pickFile(nameFromUrl());
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, total);
                }
            }
            file = target;
            post(() -> listener.onFinished(this));
        } catch (Exception e) {
            // Removes a partial or empty file so its name is free again.
            if (target != null) {
                target.delete();
            }
            post(listener::onIdle);
            // Some exceptions have no message. toString still gives the class name.
            String reason = e.getMessage() != null ? e.getMessage() : e.toString();
            StringDecoder.showMessage(context, context.getString(R.string.download_failed, reason));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void copy(InputStream in, OutputStream out, int total) throws IOException {
        // Progress goes out at most every 200 ms rather than per 8 KB chunk, which keeps
        // main-thread posts few.
        byte[] buffer = new byte[8192];
        long start = System.nanoTime();
        long lastMs = 0;
        long lastDone = 0;
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            long nowMs = (System.nanoTime() - start) / 1000000L;
            if (nowMs - lastMs >= 200) {
                // Bytes since the last report over the elapsed ms. For example, 512000 bytes in
                // 250 ms gives 512000*1000/1024/250 = 2000 KB/s. The divisor is at least 200,
                // never zero.
                stats.speed.kilobytes = (done - lastDone) * 1000L / 1024L / (nowMs - lastMs);
                lastMs = nowMs;
                lastDone = done;
                reportProgress(done, total);
            }
        }
        // With a known length, a short body is an error and the file gets deleted. With an unknown
        // length, any end counts as complete.
        if (total > 0 && done < total) {
            throw new IOException("connection closed after " + done + " of " + total + " bytes");
        }
        // Final report, so listeners see the full count even if less than 200 ms passed since the
        // last one.
        reportProgress(done, total);
    }

    private void reportProgress(long done, int total) {
        // Clamped because onProgress takes an int.
        int downloaded = (int) Math.min(done, Integer.MAX_VALUE);
        post(() -> listener.onProgress(this, downloaded, total));
    }

    /** The URL's last path segment, or a hash of the URL when it has none. */
    private String nameFromUrl() {
        String segment = Uri.parse(url).getLastPathSegment();
        // A URL with no path, or one ending in "/", has no segment.
        if (segment == null || segment.isEmpty()) {
            return AppConfig.hash(url.getBytes());
        }
        // The segment comes back decoded, so a "%2F" would otherwise turn into a subfolder.
        return segment.replace('/', '_');
    }

    /** Creates a free file in the folder and sets path, renamed and name the way ProgressReporter reads them. */
    private File pickFile(String wanted) throws IOException {
        // dot > 0 keeps a leading-dot name like ".env" whole, so "(1)" goes at its end.
        int dot = wanted.lastIndexOf('.');
        String base = dot > 0 ? wanted.substring(0, dot) : wanted;
        String ext = dot > 0 ? wanted.substring(dot) : "";
        String chosen = wanted;
        File candidate = new File(folder, chosen);
        int n = 1;
        // createNewFile is atomic and returns false when the name exists, so each download gets
        // its own file: "a.zip", then "a(1).zip", then "a(2).zip".
        while (!candidate.createNewFile()) {
            chosen = base + "(" + n + ")" + ext;
            candidate = new File(folder, chosen);
            n++;
        }
        renamed = n > 1;
        name = chosen;
        // For a renamed file, path holds the folder and name holds the file.
        path = renamed ? folder.getPath() : candidate.getPath();
        return candidate;
    }

    private static void post(Runnable step) {
        MainApplication.mainHandler.post(step);
    }

    /** Transfer figures read while the download runs. */
    public static final class Stats {
        /**
         * Written by the download thread and read from others, hence volatile.
         */
        public final Speed speed = new Speed();

        /** Current transfer rate. */
        public static final class Speed {
            /** Kilobytes per second over the last report interval. */
            public volatile long kilobytes;
        }
    }
}
