/*
 * Shared static helpers for the web view screen. They keep a settings map filled from "key=value"
 * style text, show messages, wire the refresh, copy and share buttons, and decode marker-wrapped
 * Base64. The static initializer runs once, on first use of the class. It fills menuLabels with 5
 * entries and dialogLabels with 18 by passing each encoded constant through decodeBase64Pairs and
 * then TextDecoder.decodeText. The settings map is shared by every storeSetting call and is
 * created lazily on the first one.
 */
package app.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.main.TextDecoder;
import app.main.WebViewActivity;
import app.task.ActionTask;
import app.task.TaskHolder;
import app.webview.ButtonClickListener;

public abstract class StringDecoder {
    public static int screenWidth;
    /**
     * Raw map from key to cleaned value. It stays null until storeSetting first runs.
     */
    public static HashMap settings;

    // Stores the part after "=" with quotes and "]" removed; keeps the first value per key
    public static void storeSetting(String key, String value) {
        if (settings == null) {
            settings = new HashMap();
        }

        // The first stored value wins; later calls for the same key are ignored, even with a
        // different value.
        if (settings.containsKey(key)) {
            getVersionTag();
            return;
        }

        String realValue;
        if (value != null) {
            getVersionTag();
            Calendar.getInstance();
            if (value.contains("=")) {
                // The limit of 2 splits only at the first "=", so later "=" signs stay in the
                // value. For example, x="a=b"] gives "a=b"] here and a=b after cleanup.
                String[] temp = value.split("=", 2);
                if(temp != null && temp.length >= 2) {
                    realValue = temp[1];
                    getVersionTag();
                    traceStep("\"", "\"");
                    getVersionTag();
                    traceStep("", "");
                    // Removes every double quote anywhere in the value, not just the surrounding
                    // pair.
                    realValue = realValue.replace("\"", "");
                    getVersionTag();
                    ViewConfiguration.getLongPressTimeout();
                    // Every "]" is removed as well, wherever it appears.
                    realValue = realValue.replace("]", "");
                    settings.put(key, realValue);
                }
            } else {
                // A value with no "=" is stored exactly as given.
                settings.put(key, value);
            }
        } else {
            // A null value is stored too. containsKey then reports the key, so it blocks any later
            // value for it.
            settings.put(key, value);
        }

        getVersionTag();
    }

    public static void showMessage(Context context, String text) {
        // From an Activity, the text goes to ActionTask with code 13 on the UI thread, so callers
        // on background threads can use this path.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ActionTask(context, 13, text));
        } else {
            // For other contexts the toast is shown on the calling thread, which therefore needs a
            // Looper, as Toast requires.
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
        getVersionTag();
    }

    public static void setupButtons(Context context, String url) {
        // Throws ClassCastException for any context that is not a WebViewActivity.
        WebViewActivity activity = (WebViewActivity) context;

        // The loading view is made visible before the refresh listener is triggered below.
        activity.loadingView.setVisibility(View.VISIBLE);

        activity.refreshButton.setOnClickListener(new TaskHolder(activity, url, 2));
        // The click fires at once, so the url is handled right away by the same TaskHolder that
        // later refresh taps use.
        activity.refreshButton.performClick();

        // Copy and share use one listener class, told apart by the code 1 or 2.
        activity.copyButton.setOnClickListener(new ButtonClickListener(activity, 1));

        activity.shareButton.setOnClickListener(new ButtonClickListener(activity, 2));
        getVersionTag();
    }

    // Returns the second part of the Base64-decoded text split on the marker, or the input if that fails
    public static String decodeBase64Pairs(String encoded) {
        String realValue = null;
        try {
            TimeUnit.values();

            // Invalid Base64 throws here and falls to the catch, which returns the input
            // unchanged.
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            String decodedValue = new String(decoded);

            getVersionTag();
            traceStep("\u00fa\u01d8\u0113", "\u00fa\u01d8\u0113");
            // The marker here is a different one from those used by the two long-click listeners.
            String[] temp = decodedValue.split("\u00fa\u01d8\u0113");
            VelocityTracker.obtain();
            // Only the piece after the first marker is kept. If there is no marker, this index
            // throws and the input is returned as is.
            realValue = temp[1];
        } catch (Exception e) {
            getVersionTag();
            return encoded;
        }

        SystemClock.elapsedRealtime();
        getVersionTag();
        traceStep("\\'", "\\'");
        getVersionTag();
        Runtime.getRuntime();
        // Escapes are undone in order: \' becomes a quote, \n becomes a newline, and \r is
        // removed. For example, a\'b\r\nc becomes a'b, a newline, then c.
        realValue = realValue.replace("\\'", "'");
        Parcel.obtain();
        getVersionTag();
        traceStep("\\n", "\\n");
        getVersionTag();
        traceStep("\n", "\n");
        realValue = realValue.replace("\\n", "\n");
        Parcel.obtain();
        getVersionTag();
        Collections.emptyList();
        getVersionTag();
        traceStep("", "");
        realValue = realValue.replace("\\r", "");
        System.nanoTime();
        getVersionTag();

        return realValue;
    }

    public static void traceStep(String s1, String s2) {

    }

    public static String getVersionTag() {
        return "csrpwwhtsrx04bqa0vlsycizx0j9jd41kuudr7z0el3a";
    }

    /**
     * Filled once in the static block; the entry order there gives the index each caller sees.
     */
    public static final String[] menuLabels;
    public static final String[] dialogLabels;

    static {
        // If any decodeText call throws, class setup fails. The first use then throws
        // ExceptionInInitializerError, and later uses cannot load the class.
        getVersionTag();
        traceStep("xavDvMSTw7rHmMSTeDViRnE4U053N3JIbXNTRExtcHdaOE82eDVyRWcyVEhsc1NOw7rHmMSTZMO6xJU=",
                "xavDvMSTw7rHmMSTeDViRnE4U053N3JIbXNTRExtcHdaOE82eDVyRWcyVEhsc1NOw7rHmMSTZMO6xJU=");
        // The two values decoded first are stored at indexes 3 and 4, so decode order differs from
        // array order.
        String[] labels = new String[5];
        String first = TextDecoder.decodeText(decodeBase64Pairs("xavDvMSTw7rHmMSTeDViRnE4U053N3JIbXNTRExtcHdaOE82eDVyRWcyVEhsc1NOw7rHmMSTZMO6xJU="));
        getVersionTag();
        traceStep("x5bun4jEgcO6x5jEk3hhdGp4SS9EdXNlYXhJTXVjRzVudzdySG1zU0Q3cCtJeDVyRWp3PT3DuseYxJPHmmXEgw==",
                "x5bun4jEgcO6x5jEk3hhdGp4SS9EdXNlYXhJTXVjRzVudzdySG1zU0Q3cCtJeDVyRWp3PT3DuseYxJPHmmXEgw==");
        String second = TextDecoder.decodeText(decodeBase64Pairs("x5bun4jEgcO6x5jEk3hhdGp4SS9EdXNlYXhJTXVjRzVudzdySG1zU0Q3cCtJeDVyRWp3PT3DuseYxJPHmmXEgw=="));
        getVersionTag();
        ViewConfiguration.getLongPressTimeout();
        // Indexes 0 to 2 are filled directly from their own constants.
        labels[0] = TextDecoder.decodeText(decodeBase64Pairs("w7lixIPDuseYxJN4NWJ1bjRqRWtjTzZ4NXJFZ3k1aWJYRER1c2VheElQRHVXYkVrUT09w7rHmMSTZseWxIU="));
        getVersionTag();
        Parcel.obtain();
        labels[1] = TextDecoder.decodeText(decodeBase64Pairs("w7rFq8SFw7rHmMSTdzduSGxzU1R3N3JIbXNTRExtZHBac082eDVyRWc4ZVl4NWpFa3c9PcO6x5jEk8O8x5zEhw=="));
        getVersionTag();
        Looper.getMainLooper();
        labels[2] = TextDecoder.decodeText(decodeBase64Pairs("Y2bEh8O6x5jEk3hhdkhsc1NWdzdySG1zU0RMbXB3WldmRHVzZWF4SU5qWk1TQsO6x5jEk8O6Y8SJ"));
        labels[3] = first;
        labels[4] = second;
        menuLabels = labels;
        getVersionTag();
        traceStep("w7rHlsSJw7rHmMSTeDVqSG1zU0R3N3JIbXNTRExtMXdNOE82eDVyRWc4ZWFaY1NEw7rHmMSTx5xhxIs=",
                "w7rHlsSJw7rHmMSTeDVqSG1zU0R3N3JIbXNTRExtMXdNOE82eDVyRWc4ZWFaY1NEw7rHmMSTx5xhxIs=");
        // Each of the 18 entries comes from its own constant. A constant without the marker passes
        // its raw text on to decodeText unchanged.
        String[] dialog = new String[18];
        dialog[0] = TextDecoder.decodeText(decodeBase64Pairs("w7rHlsSJw7rHmMSTeDVqSG1zU0R3N3JIbXNTRExtMXdNOE82eDVyRWc4ZWFaY1NEw7rHmMSTx5xhxIs="));
        getVersionTag();
        Parcel.obtain();
        dialog[1] = TextDecoder.decodeText(decodeBase64Pairs("x5RlxIvDuseYxJN3N3pGcThTRnc3ckhtc1NETGpObmNNTzZ4NXJFZzJURnE4U0bDuseYxJPHlseYxI0="));
        getVersionTag();
        dialog[2] = TextDecoder.decodeText(decodeBase64Pairs("x5rDvMSNw7rHmMSTeDVwbHhJZkR1c2VheElNdVlYWnB3N3JIbXNTRHc3ekhtTVNIw7rHmMSTxatmxI8="));
        getVersionTag();
        traceStep("w7pkxI/DuseYxJN4NVRIbE1TSnc3ckhtc1NETG0wemRjTzZ4NXJFZzJUSG1zU0rDuseYxJPHmmHEkQ==",
                "w7pkxI/DuseYxJN4NVRIbE1TSnc3ckhtc1NETG0wemRjTzZ4NXJFZzJUSG1zU0rDuseYxJPHmmHEkQ==");
        dialog[3] = TextDecoder.decodeText(decodeBase64Pairs("w7pkxI/DuseYxJN4NVRIbE1TSnc3ckhtc1NETG0wemRjTzZ4NXJFZzJUSG1zU0rDuseYxJPHmmHEkQ=="));
        getVersionTag();
        traceStep("w7pmxJHDuseYxJNaR0hFaThPNng1ckVneTV0TkdIRHVzZWF4SU5tWnNTTMO6x5jEk8eU7p+IxJM=",
                "w7pmxJHDuseYxJNaR0hFaThPNng1ckVneTV0TkdIRHVzZWF4SU5tWnNTTMO6x5jEk8eU7p+IxJM=");
        dialog[4] = TextDecoder.decodeText(decodeBase64Pairs("w7pmxJHDuseYxJNaR0hFaThPNng1ckVneTV0TkdIRHVzZWF4SU5tWnNTTMO6x5jEk8eU7p+IxJM="));
        getVersionTag();
        Calendar.getInstance();
        dialog[5] = TextDecoder.decodeText(decodeBase64Pairs("x5rDvMSTw7rHmMSTWkdURWpjTzZ4NXJFZ3k1dE5HTER1c2VheElQSG1NZVd4STA9w7rHmMSTx5zHmMSV"));
        getVersionTag();
        Parcel.obtain();
        dialog[6] = TextDecoder.decodeText(decodeBase64Pairs("7p+Ix5rEgcO6x5jEk1ljTzV4SS9EdXNlYXhJTXViVFJ3dzdySG1zU0RaR0hFanc9PcO6x5jEk8O8x5TEgw=="));
        getVersionTag();
        traceStep("w7zun4jEg8O6x5jEk1ljZVd4SkhEdXNlYXhJTXViVFIxdzdySG1zU0R4NWpEdk1TUsO6x5jEk8O8x5bEhQ==",
                "w7zun4jEg8O6x5jEk1ljZVd4SkhEdXNlYXhJTXViVFIxdzdySG1zU0R4NWpEdk1TUsO6x5jEk8O8x5bEhQ==");
        dialog[7] = TextDecoder.decodeText(decodeBase64Pairs("w7zun4jEg8O6x5jEk1ljZVd4SkhEdXNlYXhJTXViVFIxdzdySG1zU0R4NWpEdk1TUsO6x5jEk8O8x5bEhQ=="));
        getVersionTag();
        Thread.yield();
        dialog[8] = TextDecoder.decodeText(decodeBase64Pairs("w7nHmsSFw7rHmMSTeDVoanhKUER1c2VheElNdWJUUjJ3N3JIbXNTRHc3cG14Sk09w7rHmMST7p+IxavEhw=="));
        getVersionTag();
        Collections.emptySet();
        dialog[9] = TextDecoder.decodeText(decodeBase64Pairs("x5jDvMSHw7rHmMSTdzd4bXhKWER1c2VheElNdWJXOTJ3N3JIbXNTRFpNTzV4SUU9w7rHmMSTx5RkxIk="));
        getVersionTag();
        traceStep("w7zHmMSJw7rHmMSTeDViSG1NU0R3N3JIbXNTRExtMXdNc082eDVyRWc4ZVVaY1NEw7rHmMSTZGPEiw==",
                "w7zHmMSJw7rHmMSTeDViSG1NU0R3N3JIbXNTRExtMXdNc082eDVyRWc4ZVVaY1NEw7rHmMSTZGPEiw==");
        dialog[10] = TextDecoder.decodeText(decodeBase64Pairs("w7zHmMSJw7rHmMSTeDViSG1NU0R3N3JIbXNTRExtMXdNc082eDVyRWc4ZVVaY1NEw7rHmMSTZGPEiw=="));
        getVersionTag();
        System.currentTimeMillis();
        dialog[11] = TextDecoder.decodeText(decodeBase64Pairs("ZsO8xIvDuseYxJN4YXZEdk1TRnc3ckhtc1NETG0xd004TzZ4NXJFZzhPNXc3bkVoUT09w7rHmMSTxatjxI0="));
        getVersionTag();
        traceStep("ZseWxI3DuseYxJNac084eElmRHVzZWF4SU11YlhCanc3ckhtc1NEdzdySGxzU0jDuseYxJPHlsO5xI8=",
                "ZseWxI3DuseYxJNac084eElmRHVzZWF4SU11YlhCanc3ckhtc1NEdzdySGxzU0jDuseYxJPHlsO5xI8=");
        dialog[12] = TextDecoder.decodeText(decodeBase64Pairs("ZseWxI3DuseYxJNac084eElmRHVzZWF4SU11YlhCanc3ckhtc1NEdzdySGxzU0jDuseYxJPHlsO5xI8="));
        getVersionTag();
        ViewConfiguration.getPressedStateDuration();
        dialog[13] = TextDecoder.decodeText(decodeBase64Pairs("YceWxI/DuseYxJN3N3JIbU1TSnc3ckhtc1NETG0xd1pjTzZ4NXJFZzhlVVljU0rDuseYxJPHmMeWxJE="));
        getVersionTag();
        Calendar.getInstance();
        dialog[14] = TextDecoder.decodeText(decodeBase64Pairs("x5bHmMSRw7rHmMSTdzduSG5NU0x3N3JIbXNTRExtMXdaV2ZEdXNlYXhJUER1bUhFaXc9PcO6x5jEk8eax5jEkw=="));
        getVersionTag();
        System.nanoTime();
        dialog[15] = TextDecoder.decodeText(decodeBase64Pairs("w7xmxJPDuseYxJN3N25GcThTTnc3ckhtc1NETG0xd1o4TzZ4NXJFZzhlWVpzU07DuseYxJNkxavElQ=="));
        getVersionTag();
        Resources.getSystem();
        dialog[16] = TextDecoder.decodeText(decodeBase64Pairs("w7rDvMSBw7rHmMSTdzd4aHhJL0R1c2VheElNdWJYQm5OTU82eDVyRWcyTEhuTVNQw7rHmMSTw7nDvMSD"));
        getVersionTag();
        Collections.emptySet();
        dialog[17] = TextDecoder.decodeText(decodeBase64Pairs("w7pkxIPDuseYxJN3N3pIbHNTUnc3ckhtc1NETG5KdGRtTER1c2VheElOaVpzU1LDuseYxJPDumXEhQ=="));
        // Published only after all 18 entries are set.
        dialogLabels = dialog;
        getVersionTag();
    }
}
