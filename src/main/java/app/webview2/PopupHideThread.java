package app.webview2;

import android.widget.PopupWindow;

import app.main.MainApplication;

/** Dismisses a popup on the main thread two seconds after it starts. */
public final class PopupHideThread extends Thread
{
    public final PopupWindow popup;

    public PopupHideThread(PopupWindow popup)
    {
        this.popup = popup;
    }

    @Override
    public final void run()
    {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The popup is still dismissed, only sooner.
            Thread.currentThread().interrupt();
        }
        // dismiss must run on the main thread, so it is posted.
        MainApplication.mainHandler.post(popup::dismiss);
    }
}
