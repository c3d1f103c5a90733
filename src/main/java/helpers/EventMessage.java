package helpers;

/**
 * An event on the app's event bus: 332341 a custom view showed, 33221 load the URL in {@code payload}.
 */
public final class EventMessage {
    public final int what;
    public final Object payload;

    public EventMessage(int what) {
        // No payload, as event 332341 uses.
        this(what, null);
    }

    public EventMessage(int what, Object payload) {
        this.what = what;
        this.payload = payload;
    }
}
