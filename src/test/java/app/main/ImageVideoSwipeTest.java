/*
 * Drives WebViewActivity under Robolectric on both page-view engines to check the image long-press
 * menu, fullscreen custom views and the edge swipe that goes back. Each test calls launch, which
 * builds the activity, lets startup work run and gives the page a two-entry history, A then B, so
 * back navigation has somewhere to go. longPress hands a hit-test result to the page's long-click
 * listener. swipe sends a synthetic drag through the decor view, after engineTakesTouches has made
 * the bare Robolectric WebView accept touches and take its parent's size.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.ProgressBar;

import com.webshell.R;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.Settings;
import app.config.AppConfig;

/** Issue 9: image long-press menu, fullscreen video and edge swipe back, on both page-view engines. */
@RunWith(RobolectricTestRunner.class)
public class ImageVideoSwipeTest {
    /**
     * A and B are pushed as history in that order, so B is current after launch and one back step
     * lands on A; IMG is the target of every long press.
     */
    static final String A = "http://127.0.0.1:8080/a", B = "http://127.0.0.1:8080/b", IMG = "http://127.0.0.1:8080/i.png";
    /**
     * Each test loops over both engines: true selects the X5 view through AppConfig.useX5, false
     * the system WebView.
     */
    static final boolean[] ENGINES = {true, false};
    /**
     * Reassigned by every launch call, so inside a loop iteration a and page always belong to the
     * engine under test.
     */
    WebViewActivity a;
    WebView page;

    @Before
    public void setUp() {
        Settings.reset();
        ShadowEnvironment.addExternalDir("sd"); // Environment.isExternalStorageManager() needs a volume
    }

    void launch(boolean x5) {
        // A static field, zeroed before each build because every loop iteration builds a fresh
        // activity in the same process.
        WebViewActivity.startTime = 0;
        AppConfig.useX5 = x5;
        // setup() runs the activity through create, start and resume; idling 100 ms then lets work
        // posted during startup run before the page is looked up.
        a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        idle(100);
        // For X5 the inner android WebView comes from getView(), so the same shadow calls work on
        // both engines.
        page = x5 ? (WebView) a.x5WebView.getView() : a.systemWebView;
        // After these two pushes the current URL is B, which the back-key and swipe tests rely on.
        shadowOf(page).pushEntryToHistory(A);
        shadowOf(page).pushEntryToHistory(B);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls for up to 5 s of wall time, sleeping 20 ms and advancing the paused main looper 20 ms
     * each round, because the awaited work runs on another thread and posts back to the main
     * thread; the final assert fails the test if the deadline passes first.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The engine calls the view's long-click listener when the page is pressed long. */
    boolean longPress(int type) {
        // The listener reads the hit-test result to decide what to do, so it is set before the
        // call; the return value says whether the long click was consumed.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, IMG));
        return shadowOf(page).getOnLongClickListener().onLongClick(page);
    }

    boolean fullscreen() {
        // Both conditions must hold: the FLAG_FULLSCREEN window flag and the R.id.e2 view gone.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                && a.findViewById(R.id.e2).getVisibility() == View.GONE;
    }

    @Test
    public void imageLongPressMenuSavesCopiesAndOpensTheImage() throws Exception {
        for (boolean x5 : ENGINES) {
            launch(x5);
            // Item 0 is clicked last, so its result, which arrives asynchronously, is awaited only
            // after the immediate effects of items 1 and 2 are checked.
            for (int item : new int[]{1, 2, 0}) {
                assertTrue(longPress(WebView.HitTestResult.IMAGE_TYPE));
                AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
                // The menu always lists these four strings in this order; each click must also
                // close it.
                assertArrayEquals(new String[]{a.getString(R.string.b4), a.getString(R.string.b8),
                        a.getString(R.string.b7), a.getString(R.string.ai)}, shadowOf(menu).getItems());
                shadowOf(menu).clickOnItem(item);
                assertFalse(menu.isShowing());
            }
            assertEquals(IMG, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
            assertEquals(IMG, shadowOf(page).getLastLoadedUrl());
            // save: handed to a worker, which toasts and runs the page's download script
            await(() -> a.getString(R.string.bb).equals(ShadowToast.getTextOfLatestToast())
                    && String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(IMG));
        }
    }

    @Test
    public void longPressWithMenuOffOnNonImageOrWithoutStorageShowsNoMenu() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            // Kept so assertSame below can prove that no new dialog was created.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // A non-image hit is not consumed, leaving the long press to the engine.
            assertFalse(longPress(WebView.HitTestResult.UNKNOWN_TYPE));
            AppConfig.imageMenuEnabled = false;
            // With the menu switched off an image press is still consumed but opens nothing.
            assertTrue(longPress(WebView.HitTestResult.IMAGE_TYPE));
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            AppConfig.imageMenuEnabled = true;
            // With all-files access refused the press is not consumed and a dialog with the
            // R.string.as message appears instead of the menu.
            shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    a.getApplicationInfo().uid, a.getPackageName(), AppOpsManager.MODE_ERRORED);
            assertFalse(longPress(WebView.HitTestResult.IMAGE_TYPE));
            assertEquals(a.getString(R.string.as), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // Restored so the next engine iteration starts with access granted again.
            shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    a.getApplicationInfo().uid, a.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
    }

    @Test
    public void fullscreenVideoShowsOverWindowWithPopupAndHides() throws Exception {
        // Set once before the loop, so the popup is expected on both engines.
        AppConfig.showVideoPopup = true;
        for (boolean x5 : ENGINES) {
            launch(x5);
            WebChromeClient chrome = shadowOf(page).getWebChromeClient();
            View video = new View(a);
            boolean[] hidden = {false};
            // The callback flips hidden[0], letting the test prove that onHideCustomView calls it.
            chrome.onShowCustomView(video, () -> hidden[0] = true);
            // The custom view is attached directly to the decor view, so it covers the whole
            // window.
            assertSame(a.getWindow().getDecorView(), video.getParent());
            assertTrue(fullscreen());
            assertTrue(MainApplication.customViewShown);
            assertTrue(a.popupWindow.isShowing());
            idle(1600); // event 332341: landscape once the video has shown for a moment
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            // The popup closes by itself after a while, so it is waited for rather than idled for
            // a fixed time.
            await(() -> !a.popupWindow.isShowing());
            chrome.onHideCustomView();
            assertEquals(null, video.getParent());
            assertTrue(hidden[0]);
            assertFalse(fullscreen());
            // The loading view is built once and reused: a second call returns the same instance,
            // whose first child is a ProgressBar.
            View loading = chrome.getVideoLoadingProgressView();
            assertSame(loading, chrome.getVideoLoadingProgressView());
            assertTrue(((ViewGroup) loading).getChildAt(0) instanceof ProgressBar);
        }
    }

    @Test
    public void backKeyDuringFullscreenVideoRestoresBarsAndGoesBack() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            // One back key must both leave fullscreen and navigate back, which the asserts below
            // check together.
            shadowOf(page).getWebChromeClient().onShowCustomView(new View(a), () -> { });
            // true means the activity consumed the back key.
            assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(MainApplication.customViewShown);
            assertFalse(fullscreen());
            assertEquals(View.VISIBLE, a.findViewById(R.id.cu).getVisibility());
            // B was current after launch, so A here shows exactly one back step was taken.
            assertEquals(A, page.getUrl());
        }
    }

    /** Robolectric's WebView has no engine behind it: give it what Chromium gives, a size and touches taken. */
    void engineTakesTouches() {
        // A ViewDelegate that answers true only to onTouchEvent, so the WebView treats each touch
        // as taken by the engine.
        Object taken = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebViewProvider.ViewDelegate.class},
                (o, m, x) -> m.getName().equals("onTouchEvent"));
        // The original provider is kept and every call except getViewDelegate is forwarded to it,
        // leaving the rest of the shadow WebView's behaviour as it was.
        Object provider = ReflectionHelpers.getField(page, "mProvider");
        ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewProvider.class}, (o, m, x) -> m.getName().equals("getViewDelegate") ? taken : m.invoke(provider, x)));
        View parent = (View) page.getParent();
        // Writing mRight and mBottom directly gives the page its parent's size without a layout
        // pass, so a touch at a given x falls inside it.
        ReflectionHelpers.setField(View.class, page, "mRight", parent.getWidth());
        ReflectionHelpers.setField(View.class, page, "mBottom", parent.getHeight());
    }

    /**
     * Sends a down at x, two moves and an up that ends 200 px further right over 30 ms, 100 px
     * below the page's top, through the decor view so the activity's own dispatch sees it.
     */
    void swipe(float x) {
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        float y = at[1] + 100;
        long t = SystemClock.uptimeMillis();
        View decor = a.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 120, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 200, y, 0));
    }

    @Test
    public void edgeSwipeFromLeftFifthGoesBack() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            engineTakesTouches();
            // The swipe code measures the edge against this stored width, so it must equal the
            // display width.
            assertEquals(a.getResources().getDisplayMetrics().widthPixels, app.webview.util.StringDecoder.screenWidth);
            // A quarter of the width lies outside the left fifth (with a 320 px display, x = 80
            // while the fifth ends at 64), so no back step happens and the page stays on B.
            swipe(a.getResources().getDisplayMetrics().widthPixels / 4f);
            assertEquals(B, page.getUrl());
            // x = 5 is inside the left fifth, so the same drag goes back to A.
            swipe(5);
            assertEquals(A, page.getUrl());
        }
    }
}
