/*
 * Hides a page's progress bar once its progress animation ends at 100 or more, and zeroes the
 * stored progress. Kind 0 casts the setup to WebViewSetup; any other kind casts it to
 * WebViewSetup2.
 */
package app.webview2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/** Progress animation end: at 100 hides the setup's bar and resets its value (kind 0 WebViewSetup, 1 WebViewSetup2). */
public final class AnimEndListener extends AnimatorListenerAdapter
{
    public final int kind;
    /**
     * Must be a WebViewSetup when kind is 0 and a WebViewSetup2 otherwise, or the cast in
     * onAnimationEnd throws.
     */
    public final Object setup;

    public AnimEndListener(int kind, Object setup)
    {
        this.kind = kind;
        this.setup = setup;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        int value = (Integer) ((ValueAnimator) animation).getAnimatedValue();
        // An animation that ends below 100 leaves the bar visible. For example, an end value of 80
        // returns here.
        if (value < 100) {
            return;
        }
        switch (kind) {
            case 0: {
                WebViewSetup holder = (WebViewSetup) setup;
                holder.progressBar.setVisibility(View.GONE);
                // Resetting to 0 keeps WebChromeHandler.onProgressChanged's test of a stored value
                // of at least 95 false until a new animation raises it.
                holder.progress = 0;
                return;
            }
            default: {
                WebViewSetup2 holder = (WebViewSetup2) setup;
                holder.progressBar.setVisibility(View.GONE);
                holder.pageState = 0;
                return;
            }
        }
    }
}
