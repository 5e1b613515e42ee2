package ucux.app.managers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the app: a shared pool for independent work and one single thread for
 * work that must run in order.
 */
public class TheadPoolManager {

    private static final TheadPoolManager INSTANCE = new TheadPoolManager();

    /**
     * Grows threads as needed. Tasks may run at the same time and in any order.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Tasks run one at a time, in the order they were submitted.
     */
    private final ExecutorService single = Executors.newSingleThreadExecutor();

    private TheadPoolManager() {
    }

    public static TheadPoolManager getInstance() {
        return INSTANCE;
    }

    public void start(Runnable runnable) {
        pool.execute(runnable);
    }

    public void startSingle(Runnable runnable) {
        single.execute(runnable);
    }
}
