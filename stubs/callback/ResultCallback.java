/* Stand-in: a support library's callback for a result computed off the main thread, which no served package gives. */
package callback;

public interface ResultCallback {
    void onResult(Object result);
}
