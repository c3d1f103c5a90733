package app.webview.util;

import java.util.Hashtable;

/**
 * The start state of this run (such as the agreement's answer), read by the activity when it starts.
 */
public final class StateStore {
    /**
     * Hashtable synchronizes each call. Nothing is persisted, so values last only while the
     * process lives.
     */
    public static final Hashtable<String, String> values = new Hashtable<>();

    private StateStore() {
    }
}
