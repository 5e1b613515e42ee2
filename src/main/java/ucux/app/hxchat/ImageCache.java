package ucux.app.hxchat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded local images (video thumbnails), keyed by file path. A path not in the
 * cache is decoded from disk and kept.
 */
public class ImageCache {

    private static ImageCache mInstance;

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // The budget is an eighth of the maximum heap in bytes, the same unit as sizeOf. A 256 MB
        // heap gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times rows, matching the byte budget.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (mInstance == null)
            mInstance = new ImageCache();
        return mInstance;
    }

    public Bitmap get(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            // A failed decode is not cached, so a missing or unreadable file is tried again on
            // every call.
            if (bitmap != null)
                cache.put(path, bitmap);
        }
        return bitmap;
    }
}
