/*
 * Copies each frame of a progress animation into the setup and onto its progress bar. Kind 0
 * writes WebViewSetup.progress; any other kind writes WebViewSetup2.pageState.
 */
package app.webview2;

import android.animation.ValueAnimator;

/** Progress animation step: stores the value in the setup (kind 0 WebViewSetup, 1 WebViewSetup2) and shows it on its bar. */
public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final int kind;
    public final Object setup;

    public AnimUpdateListener(int kind, Object setup)
    {
        this.kind = kind;
        this.setup = setup;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // The cast assumes the animator produces Integer values, as an int ValueAnimator does; a
        // float animator would throw ClassCastException here.
        int value = (Integer) animation.getAnimatedValue();
        switch (kind) {
            case 0: {
                WebViewSetup holder = (WebViewSetup) setup;
                holder.progress = value;
                holder.progressBar.setProgress(value);
                return;
            }
            default: {
                WebViewSetup2 holder = (WebViewSetup2) setup;
                holder.pageState = value;
                holder.progressBar.setProgress(value);
                return;
            }
        }
    }
}
