package helpers;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

import app.main.WebViewActivity;

/**
 * The notice dialog's confirm button: asks the activity, over the event bus, to open the notice's URL.
 */
public final class NoticeConfirmListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;

    public NoticeConfirmListener(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty URL means the notice has no link. Nothing is posted to an activity that is
        // finishing.
        if (!"".equals(url) && !activity.isFinishing()) {
            // Event 33221 makes the activity load the payload as a URL.
            EventBus.getDefault().post(new EventMessage(33221, url));
        }
    }
}
