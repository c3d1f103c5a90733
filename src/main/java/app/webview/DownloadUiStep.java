package app.webview;

import android.view.View;

import app.main.WebViewActivity;

/**
 * Main-thread step posted by download code; kind 7 hides the activity's download panel when ProgressReporter finishes.
 */
public final class DownloadUiStep implements Runnable {
    public final int kind;
    public final Object target;

    public DownloadUiStep(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Unknown kinds do nothing.
        switch (kind) {
            case 7:
                // Kind 7 needs a ProgressReporter whose presenter's activity is a WebViewActivity.
                // It must run on the main thread because it changes a view.
                ProgressReporter reporter = (ProgressReporter) target;
                ((WebViewActivity) reporter.presenter.activity).loadingView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
