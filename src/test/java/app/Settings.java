package app;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import androidx.core.content.FileProvider;

import app.config.AppConfig;
import app.main.MainApplication;
import app.main.WebViewActivity;
import app.webview.util.StateStore;
import app.webview.util.StringDecoder;

/** Test helper: puts the app's static settings and state back to their defaults before each test. */
public final class Settings {
    /**
     * Holds the values of AppConfig's public static non-final fields, taken when this class loads
     * and before any test changes them.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();

    static {
        for (Field f : AppConfig.class.getFields()) {
            // Final fields are skipped, because reflection cannot set them back.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                try {
                    DEFAULTS.put(f, f.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private Settings() {
    }

    public static void reset() {
        try {
            for (Map.Entry<Field, Object> e : DEFAULTS.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        try {
            // FileProvider keeps the roots it resolved per authority; Robolectric gives each test new folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This static state lies outside AppConfig, so the snapshot does not cover it and it is
        // cleared here by hand.
        StateStore.values.clear();
        StringDecoder.settings = null;
        MainApplication.enabled = false;
        MainApplication.customViewShown = false;
        // A back press without history within 2 s of this time calls System.exit.
        WebViewActivity.startTime = 0;
    }
}
