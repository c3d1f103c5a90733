/* Stand-in: a support library's callback for a loaded font, which no served package gives. */
package task;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
