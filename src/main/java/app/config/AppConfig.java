package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import app.main.TextDecoder;
import app.main.WebViewActivity;
import licence.LicenceServer;
import permission.PermissionCompat;

/**
 * The shell's settings, with plain defaults, and the few helpers that read them.
 */
public final class AppConfig {
    /** Home page; several, separated by commas, are picked at random. Runs and tests point it at this machine. */
    public static String homeUrl = "http://127.0.0.1:8080/";
    /** Page view engine: true for the X5 TouchWebView, false for the system SwipeWebView. */
    public static boolean useX5 = true;

    public static boolean startPageEnabled = false;
    public static boolean showCountdown = true;
    public static boolean agreementRequired = false;
    public static String agreementUrl = "";
    public static String privacyUrl = "";
    public static boolean locked = false;

    public static boolean noticeEnabled = false;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeDismissable = true;

    public static boolean fullscreen = false;
    public static String statusBarColor = "";
    public static String themeColor = "";
    public static String orientation = "";
    public static boolean allowScreenshots = true;
    public static boolean showHeaderBar = true;
    public static boolean showNavigationBar = true;
    public static boolean requestPermissionsOnLaunch = false;
    /** Four booleans, separated by commas, for the permission groups asked on launch. */
    public static String permissionFlags = "false,false,false,false";
    public static String umengAppKey = "";
    public static boolean clearClipboard = false;

    public static boolean confirmExit = false;
    public static boolean backKeyNavigates = true;
    public static String inAppKeywords = "";
    public static boolean linkHandlingEnabled = true;
    public static String pageScript = "";
    public static boolean skipBaseScript = false;
    public static boolean appendExtraScript = false;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    public static boolean imageMenuEnabled = true;
    public static boolean disableCustomView = false;
    public static boolean showVideoPopup = false;

    public static boolean downloadOnLaunch = false;
    public static String downloadUrl = "";
    public static boolean installAfterDownload = false;

    public static boolean expiryCheckEnabled = true;
    public static String expiryPrimary = "";
    public static String expirySecondary = "";

    public static SharedPreferences prefs;

    private AppConfig() {
    }

    /** Hex digits of the MD5 digest of the bytes. */
    public static String hash(byte[] bytes) {
        // MD5 is looked up on every call. If it is missing, an empty string comes back instead of
        // an exception.
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // The 0xff mask stops negative bytes from sign-extending, and %02x pads each byte
                // to two digits, so an MD5 digest always gives 32 hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** A byte count as B, KB, MB or GB with up to two decimals. */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // The loop stops at GB, so larger sizes stay in GB. For example, 2 TB shows as 2048GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The 0.## pattern drops trailing zeros: 1536 gives 1.5KB, 1024 gives 1KB and 500 gives
        // 500B.
        return new DecimalFormat("0.##").format(value) + units[unit];
    }

    /** The device's code: the first ten hex digits of the digest of its id, package and serial. */
    public static String deviceCode(Context context) {
        // String concatenation turns a null setting into the text "null", so the source is never
        // null.
        String source = Settings.Secure.getString(context.getContentResolver(),
                TextDecoder.decodeText(WebViewActivity.decodeString("")))
                + context.getPackageName() + Build.SERIAL;
        // This keeps the first 10 of the 32 hex digits.
        return hash(source.getBytes()).substring(0, 10);
    }

    /**
     * Reports the device to the licence server. An accepted report stores the expiry date it gives and the
     * device code in the activity's preferences, under the keys the expiry check reads; a refused one
     * stores nothing. Returns whether the server accepted.
     */
    public static boolean reportDevice(Activity activity, String primary, String secondary) {
        String code = deviceCode(activity);
        String expiry = LicenceServer.register(code, primary, secondary);
        // A null answer means the server refused, and nothing is written to the preferences.
        if (expiry == null) {
            return false;
        }
        // getPreferences is per activity, so the expiry check has to read the same activity's
        // preferences. apply writes to disk later, but the value is visible in memory at once.
        activity.getPreferences(Context.MODE_PRIVATE).edit()
                .putString(TextDecoder.decodeText(WebViewActivity.decodeString("")), expiry)
                .apply();
        return true;
    }

    /** Before the upload options show: asks for the camera, which the first option uses. */
    public static void prepareOptions(Activity activity) {
        String camera = android.Manifest.permission.CAMERA;
        // The request is made only when the permission is not yet granted. It does not wait, so
        // the options show before the answer comes.
        if (PermissionCompat.check(activity, camera) != PackageManager.PERMISSION_GRANTED) {
            PermissionCompat.request(activity, new String[]{camera});
        }
    }

    /** Before the image menu shows: the long-press feedback. */
    public static void onImageMenu(Activity activity) {
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
