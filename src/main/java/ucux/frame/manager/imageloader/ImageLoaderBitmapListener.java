package ucux.frame.manager.imageloader;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader.saveBitmapToFile: the decoded bitmap, or the failure.
 */
public interface ImageLoaderBitmapListener {
    void onImageFileLoadSuccess(Bitmap bitmap);

    void onImageFileLoadFailed(Exception ex);
}
