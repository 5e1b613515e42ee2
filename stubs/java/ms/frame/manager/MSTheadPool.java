// Stand-in for the unserved ms.frame library's MSTheadPool: a shared background thread pool.
package ms.frame.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MSTheadPool {

    private static final MSTheadPool INSTANCE = new MSTheadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static MSTheadPool getInstance() {
        return INSTANCE;
    }

    public void start(Runnable task) {
        executor.execute(task);
    }
}
