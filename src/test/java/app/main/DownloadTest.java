/*
 * Robolectric tests for downloads, served by a JDK HttpServer on a loopback port that setUp opens
 * and tearDown stops. The page download listener, the page's JS bridge method down and the
 * download-on-launch setting each start a download. Downloads run off the main thread and post
 * back to it, so await polls a condition while it idles the main looper. The toast that reports
 * success carries the saved path, which saved recovers to check the file's bytes. Dialog text is
 * compared with the HTML-rendered dialog_message string, and the dialog buttons e0 and d1 start or
 * drop the download.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.webshell.R;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import app.Settings;
import app.async.TaskRunnable;
import app.config.AppConfig;
import app.task.TaskHolder;
import app.webview.ProgressReporter;
import app.webview2.WebViewSetup;
import app.webview2.WebViewSetup2;
import task.DownloadTask;

/** Issue 8: downloads from a page, from the JS bridge and on launch, served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * 20000 zero bytes: large enough to send in more than one read, and simple to compare with the
     * saved file.
     */
    private static final byte[] BODY = new byte[20000];
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Settings.reset();
        ShadowEnvironment.addExternalDir("external");
        // Port 0 lets the system pick a free port, which base then reads back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // /missing answers 404, and every other path answers 200, each announcing the full
            // 20000-byte length.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, BODY.length);
            OutputStream out = ex.getResponseBody();
            // On /cut only 100 of the announced 20000 bytes are written, so the client sees a
            // short body.
            out.write(BODY, 0, path.equals("/cut") ? 100 : BODY.length);
            out.close(); // throws on /cut, and the connection drops
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * AppConfig.useX5 must be set before setup, because the activity picks its engine while being
     * built.
     */
    private static WebViewActivity launch(boolean x5) {
        AppConfig.useX5 = x5;
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    /**
     * Polls up to 500 times with a 20 ms sleep, about 10 s in all, idling the main looper each
     * time so posted callbacks run; it fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean toasted(String prefix) {
        // String.valueOf turns a missing toast into "null", so the check fails instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix);
    }

    /** The page calls the bridge's down(url, title) (on a bridge thread); gives the dialog's text. */
    private static String down(WebViewActivity a, String url, String title) throws Exception {
        // The engine is read from which view the activity currently shows.
        boolean x5 = a.currentView == a.x5WebView;
        // The bridge object is looked up on the engine's WebView under the decoded interface name.
        Object bridge = shadowOf(x5 ? (WebView) a.x5WebView.getView() : a.systemWebView).getJavascriptInterface(
                TextDecoder.decodeText(x5 ? WebViewSetup2.decodeString("") : WebViewSetup.decodeString(
                        "ZcO8xInHnGXEiVpHSEVnOE82eDVyRWcycGhkbUZmYjJKcXc3ckhtc1NEWWNlVXhJTT3HnGXEiceUw7zEiw==")));
        FutureTask<Object> page = new FutureTask<>(
                () -> bridge.getClass().getMethod("down", String.class, String.class).invoke(bridge, url, title));
        // The bridge is called on a separate thread, and the result is awaited for up to 5 s
        // before the main looper runs what the bridge posted, such as the dialog.
        new Thread(page).start();
        page.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.d2)).getText().toString();
    }

    private static File saved(Activity a) throws InterruptedException {
        // Formatting download_saved with an empty argument gives the toast's fixed prefix, and the
        // rest of the toast is the saved file's path.
        String saved = a.getString(R.string.download_saved, "");
        await(() -> toasted(saved));
        return new File(ShadowToast.getTextOfLatestToast().substring(saved.length()));
    }

    private static String shows(WebViewActivity a, String name) {
        // The dialog renders its message as HTML, so the expected text goes through the same
        // format and Html.fromHtml steps.
        return Html.fromHtml(String.format(a.getString(R.string.dialog_message), name)).toString();
    }

    private static void click(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageDownloadShowsMessageAndRunsScriptInPage() throws Exception {
        WebViewActivity a = launch(false);
        String url = base + "/page.bin";
        // The system engine's download listener is called directly, with empty user agent,
        // disposition and MIME type and a length of 0.
        shadowOf(a.systemWebView).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        await(() -> shadowOf(a.systemWebView).getLastEvaluatedJavascript() != null);
        assertEquals(a.getString(R.string.bb), ShadowToast.getTextOfLatestToast());
        String hidden = TextDecoder.decodeText(WebViewActivity.decodeString(""));
        // The evaluated script is the decoded text placed before, between and after two copies of
        // the URL.
        assertEquals(hidden + hidden + url + hidden + url + hidden, shadowOf(a.systemWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void downThenStartSavesFileWithProgressOnBothEngines() throws Exception {
        // ShadowToast.reset runs in each pass, so the X5 pass's saved toast can't satisfy the
        // system pass.
        for (boolean x5 : new boolean[]{true, false}) {
            ShadowToast.reset();
            WebViewActivity a = launch(x5);
            assertEquals(shows(a, "data.bin"), down(a, base + "/data.bin", "data.bin"));
            click(R.id.e0);
            File file = saved(a);
            assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
            String size = AppConfig.formatSize(BODY.length);
            // The title starts with the file name, a line break and "downloaded/total", both
            // formatted by AppConfig.formatSize.
            assertTrue(a.titleView.getText().toString().startsWith(file.getName() + "\n" + size + "/" + size));
            assertEquals(View.GONE, a.loadingView.getVisibility());
            // The first broadcast the application sent carries the saved file's URI.
            assertEquals(Uri.fromFile(file), shadowOf(a.getApplication()).getBroadcastIntents().remove(0).getData());
        }
    }

    @Test
    public void downOtherButtonDownloadsNothing() throws Exception {
        WebViewActivity a = launch(false);
        down(a, base + "/data.bin", "data.bin");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // d1 closes the dialog without showing the loading view or creating any file in the
        // download folder.
        click(R.id.d1);
        assertFalse(dialog.isShowing());
        assertNotEquals(View.VISIBLE, a.loadingView.getVisibility());
        assertEquals(0, TaskHolder.downloadFolder(a).list().length);
    }

    @Test
    public void panelCopiesAndSharesThePageLink() throws Exception {
        WebViewActivity a = launch(false);
        down(a, base + "/data.bin", "data.bin");
        click(R.id.e0);
        String link = a.systemWebView.getUrl();
        // The copy and share buttons both use the page's current URL, not the download's URL.
        a.copyButton.performClick();
        assertEquals(link, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        a.shareButton.performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        // Waits for the saved toast, so the download started by e0 completes before tearDown stops
        // the server.
        saved(a);
    }

    @Test
    public void failedDownloadsSayWhyAndLeaveNoPart() throws Exception {
        WebViewActivity a = launch(false);
        // A 404 and a cut connection must each end with the failure toast and leave the download
        // folder empty.
        for (String path : new String[]{"/missing", "/cut"}) {
            ShadowToast.reset();
            down(a, base + path, "part.bin");
            click(R.id.e0);
            await(() -> toasted(a.getString(R.string.download_failed, "")));
            assertEquals(0, TaskHolder.downloadFolder(a).list().length);
        }
    }

    @Test
    public void downloadOnLaunchSavesFileAndInstallsWhenAsked() throws Exception {
        AppConfig.downloadOnLaunch = true;
        AppConfig.downloadUrl = base + "/app.apk";
        // The first launch downloads AppConfig.downloadUrl unasked, and the saved toast gives its
        // path.
        File file = saved(launch(false));
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        AppConfig.installAfterDownload = true;
        // The second launch also downloads, and with installAfterDownload set it then starts an
        // install view intent.
        WebViewActivity b = launch(false);
        await(() -> String.valueOf(shadowOf(b).peekNextStartedActivity()).contains(Intent.ACTION_VIEW));
        Intent install = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install URI's authority is the package name, and its last segment names a file in
        // the same folder as the first download.
        assertEquals(b.getPackageName(), install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File installed = new File(file.getParent(), install.getData().getLastPathSegment());
        assertArrayEquals(BODY, Files.readAllBytes(installed.toPath()));
    }

    @Test
    public void dialogNamesFollowTaskRunnableRules() throws Exception {
        WebViewActivity a = launch(false);
        String normal = TextDecoder.decodeText(TaskRunnable.decode(
                "Y8eWxIfun4jDusSHWmU2ZmlNU0Z3N3JIbXNTRExtRndhOE82eDVyRWcyUER2TVNG7p+Iw7rEh8eUw7rEiQ=="));
        assertEquals(shows(a, "report" + normal), down(a, base + "/files/report" + normal + "?v=1", ""));
        String query = base + "/get?id=5" + normal;
        String hashed = AppConfig.hash(query.getBytes()) + normal;
        // A URL with a query is named by its hash plus the suffix, then cut to its last 30
        // characters.
        assertEquals(shows(a, hashed.substring(hashed.length() - 30)), down(a, query, ""));
        String name = "n".repeat(35) + ".bin";
        // The 39-character name "n"×35 + ".bin" is cut to its last 30 characters: 26 n's and
        // ".bin".
        assertEquals(shows(a, name.substring(name.length() - 30)), down(a, base + "/" + name, ""));
        String label = name + "-label";
        // A title of 45 characters, over 40, is shown as ".." followed by its last 40 characters.
        assertEquals(shows(a, ".." + label.substring(label.length() - 40)), down(a, base + "/l", label));
    }

    @Test
    public void finishedTaskWithoutPathOrNameStillSaysSaved() {
        WebViewActivity a = launch(false);
        TaskHolder holder = new TaskHolder(a, base + "/x.bin", 2);
        ProgressReporter reporter = new ProgressReporter(holder);
        // Whether or not the task is marked renamed, and with the path null or the folder's path,
        // the toast still reads download_saved with "null".
        for (boolean renamed : new boolean[]{false, true}) {
            ShadowToast.reset();
            DownloadTask task = new DownloadTask(a, holder.url, TaskHolder.downloadFolder(a), reporter);
            task.path = renamed ? TaskHolder.downloadFolder(a).getPath() : null;
            task.renamed = renamed;
            reporter.onFinished(task);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(a.getString(R.string.download_saved, "null"), ShadowToast.getTextOfLatestToast());
        }
    }
}
