package ucux.app.info.fileshare;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of local copies of shared files (file id to local path); cleared together with
 * the file-share records and the download directory.
 */
public class CacheFileLocal {
    /**
     * Created eagerly, so instance() never returns null.
     */
    private static final CacheFileLocal INSTANCE = new CacheFileLocal();

    private final Map<Long, String> mLocalPaths = new HashMap<>();

    public static CacheFileLocal instance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the instance, so a clear never overlaps another synchronized access.
     */
    public synchronized void clear() {
        mLocalPaths.clear();
    }
}
