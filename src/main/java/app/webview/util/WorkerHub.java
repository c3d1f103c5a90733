/*
 * Holds one process-wide cached thread pool behind the Executor interface; getInstance always
 * returns the same instance.
 */
package app.webview.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's single shared background executor.
 */
public final class WorkerHub implements Executor {
    private static final WorkerHub INSTANCE = new WorkerHub();

    /**
     * The threads are daemons, so pending work does not keep the process's JVM alive. The cached
     * pool creates threads as needed and reuses idle ones.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    private WorkerHub() {
    }

    public static WorkerHub getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
