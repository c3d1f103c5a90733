package display;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.main.WebViewActivity;

/**
 * Page display mode setting, and the media-scanner notice for a downloaded file.
 */
public final class DisplayConfig {
    /** Display mode read when a page view is set up. */
    public static int mode = 0;

    private DisplayConfig() {
    }

    /** Asks the media scanner to add the saved file. */
    public static void onFileDownloaded(WebViewActivity activity, File file) {
        // Scans just this one file, given as a file URI, so it appears in media apps without a
        // full rescan.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
