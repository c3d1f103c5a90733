/*
 * Robolectric tests that drive WebViewActivity once per page-view engine, the X5 engine first and
 * then the system WebView. Settings.reset runs before each test, and launch builds a new activity
 * for each engine in turn. launch then points page at that engine's underlying WebView, so shadow
 * history, shadow chrome clients and getUrl checks read the same way on both engines. press sends
 * a key through the activity's dispatch, and history seeds the shadow back stack. Each test then
 * acts on a control and checks the page URL, icon alpha, popup state, toast or finishing flag.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.webshell.R;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.Settings;
import app.config.AppConfig;
import app.webview.BrowserClient;
import app.webview.PageWebViewClient;
import app.webview2.WebChromeHandler;
import app.webview2.WebChromeHandler2;
import app.webview2.WebViewSetup;
import app.webview2.WebViewSetup2;

/** Issue 4: URL bar, toolbar, menu popup, progress bar, title and back key, on both page-view engines. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * Two loopback URLs used only as history entries and load targets; nothing is served at them.
     */
    static final String A = "http://127.0.0.1:8080/a", B = "http://127.0.0.1:8080/b";
    /**
     * True selects the X5 engine through AppConfig.useX5 and false the system WebView, in that
     * order in every loop.
     */
    static final boolean[] ENGINES = {true, false};
    /**
     * Both fields are replaced on every launch, so an assertion reads the activity of the engine
     * in the current loop pass.
     */
    WebViewActivity a;
    WebView page;

    @Before
    public void setUp() {
        Settings.reset();
    }

    /**
     * Must be called after the AppConfig fields a test sets, because the engine choice and
     * settings are read while the activity is being set up.
     */
    void launch(boolean x5) {
        // Out of the 2 s window, so that a first back press without history only warns.
        WebViewActivity.startTime = 0;
        AppConfig.useX5 = x5;
        a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Advancing the main looper's clock by 100 ms runs the work that setup posted before the
        // test touches any view.
        idle(100);
        // On X5 the engine's getView() is cast to WebView, so the same shadow calls serve both
        // engines.
        page = x5 ? (WebView) a.x5WebView.getView() : a.systemWebView;
    }

    /**
     * Advances the paused main looper's fake clock, running every task and animation frame due
     * within the given time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A whole key press, a down event and then an up event, each sent through the activity's
     * dispatchKeyEvent.
     */
    void press(int key) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /**
     * After these two entries the page is on B with one step back to A, and nothing lies forward.
     */
    void history() {
        shadowOf(page).pushEntryToHistory(A);
        shadowOf(page).pushEntryToHistory(B);
    }

    @Test
    public void urlBarSelectsOnFocusDropsLineBreaksAndLoadsOnEnter() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            EditText bar = a.urlEditText;
            bar.setText("old");
            assertTrue(bar.requestFocus());
            // UrlFocusListener selects all three characters of "old" when the bar takes the focus,
            // so a paste replaces them.
            assertEquals(3, bar.getSelectionEnd() - bar.getSelectionStart());
            // Pasted over the selection, as copied from texts with any line ends; the last leaves A.
            for (String pasted : new String[]{B + "\r\n", B + "\n\r\n", A + "\n"}) {
                // UrlTextWatcher strips every \r and \n, so the text left equals the trimmed
                // paste: B + "\n\r\n" leaves just B.
                bar.getText().replace(0, bar.length(), pasted);
                assertEquals(pasted.trim(), bar.getText().toString());
            }
            InputMethodManager imm = a.getSystemService(InputMethodManager.class);
            // The keyboard is shown first, so the later check proves that Enter hides it.
            imm.showSoftInput(bar, 0);
            press(KeyEvent.KEYCODE_ENTER);
            // Enter loads the bar's text, which is A after the last paste.
            assertEquals(A, page.getUrl());
            assertFalse(bar.hasFocus()); // the page took the focus: the keyboard goes away
            assertFalse(shadowOf(imm).isSoftInputVisible());
        }
    }

    @Test
    public void toolbarButtonsNavigateDimReloadAndGoHome() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            history();
            // Back from B lands on A, which has no entry before it, so the back icon dims to alpha
            // 120 and forward stays at full 255.
            a.backNavButton.performClick();
            assertEquals(A, page.getUrl());
            assertEquals(120, a.backNavButton.getImageAlpha());
            assertEquals(255, a.forwardNavButton.getImageAlpha());
            // Forward returns to B, and the alphas swap: back is at 255 again and forward drops to
            // 120.
            a.forwardNavButton.performClick();
            assertEquals(B, page.getUrl());
            assertEquals(255, a.backNavButton.getImageAlpha());
            assertEquals(120, a.forwardNavButton.getImageAlpha());
            a.reloadButton.performClick();
            assertEquals(1, shadowOf(page).getReloadInvocations());
            // The home button and the logo are each checked from the same start: load B, click,
            // and expect a.currentUrl in the page.
            for (View home : new View[]{a.homeButton, a.logoView}) {
                a.loadUrl(B);
                home.performClick();
                assertEquals(a.currentUrl, page.getUrl());
            }
        }
    }

    @Test
    public void menuPopupOpensPageInBrowserOrLeaves() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            a.loadUrl(A);
            // A single activity named "b" is registered to handle the view intent for A, so
            // opening the page elsewhere has a target to resolve.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = browser.activityInfo.name = "b";
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                    new Intent(TextDecoder.decodeText(WebViewActivity.decodeString("")), Uri.parse(A)), browser);
            View popup = a.popupWindow.getContentView();
            // The menu button shows the popup, whose content view was taken beforehand so its
            // items can be clicked.
            a.menuButton.performClick();
            assertTrue(a.popupWindow.isShowing());
            // Item e5 closes the popup and starts a chooser whose wrapped intent carries A as its
            // data.
            popup.findViewById(R.id.e5).performClick();
            assertFalse(a.popupWindow.isShowing());
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(A, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
            assertFalse(a.isFinishing());
            a.menuButton.performClick();
            // Item e6 also closes the popup, and it finishes the activity.
            popup.findViewById(R.id.e6).performClick();
            assertFalse(a.popupWindow.isShowing());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void progressBarAnimatesWhileLoadingAndHidesWhenDone() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            ProgressBar bar = a.progressBar;
            WebChromeClient chrome = shadowOf(page).getWebChromeClient();
            // Only the current engine's holder is fetched, from that engine's chrome handler, and
            // the other stays null.
            WebViewSetup2 s2 = x5 ? ((WebChromeHandler2) a.x5WebView.getWebChromeClient()).holder : null;
            WebViewSetup s = x5 ? null : ((WebChromeHandler) chrome).holder;
            if (x5) {
                // Starts a navigation to A through the engine's own page client, in the way a link
                // on the page would.
                new BrowserClient(1, s2).shouldOverrideUrlLoading(a.x5WebView, A);
            } else {
                new PageWebViewClient(1, s).shouldOverrideUrlLoading(page, A);
            }
            List<Integer> seen = new ArrayList<>();
            (x5 ? s2.progressAnimator : s.progressAnimator).addUpdateListener(v -> seen.add(bar.getProgress()));
            chrome.onProgressChanged(page, 30);
            idle(500);
            // More than three frames, with the second strictly between 0 and 95, show that the bar
            // animates toward 95 rather than jumping.
            assertTrue(seen.toString(), seen.size() > 3 && seen.get(1) > 0 && seen.get(1) < 95);
            // the animation stops at 95 and leaves the bar up until the page is done
            assertEquals(95, bar.getProgress());
            assertEquals(95, x5 ? s2.pageState : s.progress);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // A report of 100 hides the bar at once, without waiting for the animation.
            chrome.onProgressChanged(page, 100);
            assertEquals(View.GONE, bar.getVisibility());
            idle(200);
            // After 200 ms the bar reads 100, and the holder's state has gone back to 0, ready for
            // the next load.
            assertEquals(100, bar.getProgress());
            assertEquals(0, x5 ? s2.pageState : s.progress);
        }
    }

    @Test
    public void pageTitleReachesUrlBar() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            // The title reported by the engine's chrome client replaces the URL bar's text.
            shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Page title");
            assertEquals("Page title", a.urlEditText.getText().toString());
        }
    }

    @Test
    public void backKeyGoesBackInPageHistory() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            history();
            // With history present, back goes one step to A instead of warning or closing.
            press(KeyEvent.KEYCODE_BACK);
            assertEquals(A, page.getUrl());
            assertFalse(a.isFinishing());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backKeyWithoutHistoryWarnsThenExitsOnSecondPress() {
        for (boolean x5 : ENGINES) {
            launch(x5);
            // With no history, the first press only shows toast b3, because launch put startTime
            // outside the 2 s window.
            press(KeyEvent.KEYCODE_BACK);
            assertEquals(a.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        // The second press within 2 s finishes and calls System.exit(0), which the guard turns into an exception.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so only System.exit is blocked while the
            // guard is installed.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // This second press goes to the last activity launched, the system WebView one, within
            // 2 s of its first press.
            press(KeyEvent.KEYCODE_BACK);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The activity was finished before System.exit was attempted.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeyWithConfirmAsksAndOnlyOkCloses() {
        AppConfig.confirmExit = true;
        launch(true);
        // Cancel (d1, text az) must close the dialog and keep the activity; OK (e0, text ak)
        // closes it and finishes.
        for (int button : new int[]{R.id.d1, R.id.e0}) {
            press(KeyEvent.KEYCODE_BACK);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog's title is b6 and its message is an, whichever button is then pressed.
            assertEquals(a.getString(R.string.b6), ((TextView) dialog.findViewById(R.id.e8)).getText().toString());
            assertEquals(a.getString(R.string.an), ((TextView) dialog.findViewById(R.id.d2)).getText().toString());
            TextView view = dialog.findViewById(button);
            assertEquals(a.getString(button == R.id.d1 ? R.string.az : R.string.ak), view.getText().toString());
            view.performClick();
            assertFalse(dialog.isShowing());
            assertEquals(button == R.id.e0, a.isFinishing());
        }
    }
}
