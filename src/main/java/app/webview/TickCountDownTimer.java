package app.webview;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;

import com.webshell.R;

import app.main.MainApplication;
import app.main.WebViewActivity;

/**
 * Timers of the activity: kind 0 counts the start page down and then opens the home page; kind 1 turns
 * the screen to landscape once a fullscreen video has shown for a moment.
 */
public final class TickCountDownTimer extends CountDownTimer {
    public final WebViewActivity activity;
    public final int kind;

    public TickCountDownTimer(WebViewActivity activity, long total, long tick, int kind) {
        super(total, tick);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (kind == 0) {
            // The count is rounded up so it never shows 0 while time remains: 4001 ms shows 5 and
            // 1 ms shows 1.
            activity.titleText.setText(activity.getString(R.string.skip, (millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (kind == 0) {
            // The home page opens only while the toolbar container is visible. Otherwise the
            // finished countdown does nothing.
            if (activity.toolbarContainer.getVisibility() == View.VISIBLE) {
                activity.buildHomeUrl();
            }
        } else if (MainApplication.customViewShown) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
