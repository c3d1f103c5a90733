package app.webview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.webshell.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import transfer.DownloadProgressListener;

import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.task.TaskHolder;
import task.DownloadTask;

import display.DisplayConfig;
import app.config.AppConfig;
import common.PathUtils;
import app.webview.util.StringDecoder;

/**
 * Shows download progress in the activity's title view and reports the saved file when the download finishes.
 */
public final class ProgressReporter extends DownloadProgressListener {
    public final TaskHolder presenter;

    public ProgressReporter(TaskHolder pres) {
        super();
        presenter = pres;
        marker();
    }

    public static String marker() {
        return "nqnjuj0ybgm";
    }

    public static void noop(String p1, String p2) {}

    /**
     * Base64-decodes the text, keeps the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String unwrap(String s) {
        String payload;
        try {
            Thread.currentThread();
            byte[] bytes = Base64.decode(s, 0);
            ViewConfiguration.getLongPressTimeout();
            String text = new String(bytes);
            marker();
            noop("d\u01dc\u0107", "d\u01dc\u0107");
            String[] parts = text.split("d\u01dc\u0107");
            Calendar.getInstance();
            payload = parts[1];
        } catch (Exception e) {
            marker();
            return s;
        }
        Collections.emptyList();
        marker();
        ViewConfiguration.getLongPressTimeout();
        marker();
        Parcel.obtain();
        String unquoted = payload.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        marker();
        marker();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        System.currentTimeMillis();
        marker();
        marker();
        Locale.getDefault();
        String result = withNewlines.replace("\\r", "");
        marker();
        return result;
    }

    @Override
    public final void onQueued() {
        marker();
    }

    @Override
    public final void onFinished(DownloadTask actualTask) {
        TaskHolder holder = this.presenter;
        ((WebViewActivity) holder.activity).runOnUiThread(new DownloadUiStep(7, this));
        Object holderActivity = holder.activity;
        WebViewActivity app = ((WebViewActivity) holderActivity).activity;
        String actualPath = actualTask.path;
        boolean requiresVersioning = actualTask.renamed;
        String actualFileName = actualTask.name;
        String abstractFilePath = null;
        if (actualPath != null) {
            if (requiresVersioning) {
                if (actualFileName != null) {
                    actualPath = PathUtils.join(actualPath, actualFileName);
                } else {
                    actualPath = null;
                }
            }
        } else {
            actualPath = null;
        }
        if (actualPath != null) {
            DisplayConfig.onFileDownloaded(app, new File(actualPath));
        }
        Context context = (Context) holderActivity;
        String formatString = context.getString(R.string.download_saved);
        Object[] args = new Object[1];
        String sourcePath = actualTask.path;
        boolean requires_Versioning = actualTask.renamed;
        String fileName = actualTask.name;
        if (sourcePath != null) {
            if (requires_Versioning) {
                if (fileName != null) {
                    abstractFilePath = PathUtils.join(sourcePath, fileName);
                }
            } else {
                abstractFilePath = sourcePath;
            }
        }
        args[0] = abstractFilePath;
        StringDecoder.showMessage(context, String.format(formatString, args));
        marker();
    }

    @Override
    public final void onConnecting() {
        marker();
    }

    @Override
    public final void onRetry() {
        marker();
    }

    @Override
    public final void onWaiting() {
        marker();
    }

    @Override
    public final void onResume() {
        marker();
    }

    @Override
    public final void onProgress(DownloadTask actualTask, int downloaded, int total) {
        long done = downloaded;
        String doneText = AppConfig.formatSize(done);
        marker();
        Resources.getSystem();
        long totalSize = total;
        String sizeText = doneText + "/" + AppConfig.formatSize(totalSize);
        String percentText;
        if (total > 0) {
            marker();
            noop("x5jHmsSJZMecxIdaR1BFZzhPNng1ckVneU11TURERHVzZWF4SVBEdXNPNXhJVT1kx5zEh8eY7p+IxIk=",
                    "x5jHmsSJZMecxIdaR1BFZzhPNng1ckVneU11TURERHVzZWF4SVBEdXNPNXhJVT1kx5zEh8eY7p+IxIk=");
            String pattern = TextDecoder.decodeText(unwrap("x5jHmsSJZMecxIdaR1BFZzhPNng1ckVneU11TURERHVzZWF4SVBEdXNPNXhJVT1kx5zEh8eY7p+IxIk="));
            String percent = new DecimalFormat(pattern).format(done * 100L / totalSize);
            marker();
            System.nanoTime();
            percentText = percent + "%";
        } else {
            marker();
            SystemClock.uptimeMillis();
            percentText = TextDecoder.decodeText(unwrap("Y+6fiMSLZMecxIc3cCtJWWNTRnc3ckhtc1NETUM0d01DWER1c2VheElObXg1akVodz09ZMecxIfHmmHEiw=="));
        }
        TaskHolder holder = this.presenter;
        TextView tView = ((WebViewActivity) holder.activity).titleView;
        String fileName = actualTask.name;
        marker();
        Locale.getDefault();
        tView.setText(fileName + "\n" + String.format(((WebViewActivity) holder.activity).getString(R.string.download_progress), sizeText, percentText, AppConfig.formatSize(actualTask.stats.speed.kilobytes * 1024L)));
        marker();
    }

    @Override
    public final void onIdle() {
        marker();
    }
}
