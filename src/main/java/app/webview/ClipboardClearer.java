package app.webview;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.concurrent.Executors;

import app.main.TextDecoder;
import app.main.WebViewActivity;

/**
 * Empties the clipboard and reschedules itself every two seconds.
 */
public final class ClipboardClearer implements Runnable {
    public final int mode;
    public final WebViewActivity activity;
    public final Handler handler;

    public ClipboardClearer(WebViewActivity act, Handler handle, int mode) {
        this.mode = mode;
        this.activity = act;
        this.handler = handle;
        marker();
    }

    public static String marker() {
        return "rx3rbvbvegdujrtjv7sujae3cef39uvb5m5y7cvv4fol3p";
    }

    /**
     * Base64-decodes the text, keeps the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String unwrap(String s) {
        String payload;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(s, 0);
            Calendar.getInstance();
            String text = new String(bytes);
            marker();
            noop("\ue7c8c\u010f", "\ue7c8c\u010f");
            payload = text.split("\ue7c8c\u010f")[1];
        } catch (Exception e) {
            marker();
            return s;
        }
        Thread.currentThread();
        marker();
        noop("\\'", "\\'");
        marker();
        ViewConfiguration.getPressedStateDuration();
        String unquoted = payload.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        marker();
        noop("\\n", "\\n");
        marker();
        noop("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        Parcel.obtain().recycle();
        marker();
        Executors.defaultThreadFactory();
        marker();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        Thread.yield();
        marker();
        return result;
    }

    public static void noop(String p1, String p2) {}

    @Override
    public final void run() {
        marker();
        noop("", "");
        marker();
        VelocityTracker.obtain().recycle();
        String serviceName = TextDecoder.decodeText(unwrap("ZceUxJHun4hjxI94NWJEdk1TTnc3ckhtc1NEWTJ4cGNHSnZZWEprdzdySG1zU0R4NWJ1bjRqRWp3PT3un4hjxI9kx5jEkQ=="));
        Context context = this.activity;
        switch (mode) {
            case 0: {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(serviceName);
                if (clip != null) {
                    try {
                        clip.setPrimaryClip(clip.getPrimaryClip());
                        clip.setText("");
                    } catch (Exception ex) {
                        // Ignored; the next run tries again
                    }
                }
                handler.postDelayed(this, 2000L);
                marker();
                return;
            }
            default: {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(serviceName);
                if (clip != null) {
                    try {
                        clip.setPrimaryClip(clip.getPrimaryClip());
                        clip.setText("");
                    } catch (Exception ex) {
                        // Ignored; the next run tries again
                    }
                }
                handler.postDelayed(this, 2000L);
                marker();
                return;
            }
        }
    }
}
