package androidx.activity;

import android.view.View;

import app.main.WebViewActivity;
import app.webview.ProgressReporter;

/**
 * Main-thread step posted by download code; kind 7 hides the activity's download panel when ProgressReporter finishes.
 */
public final class e_2 implements Runnable {
    public final int kind;
    public final Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                ProgressReporter reporter = (ProgressReporter) target;
                ((WebViewActivity) reporter.presenter.activity).loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
