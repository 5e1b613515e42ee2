package ucux.frame.manager.imageloader;

import ms.frame.manager.MSImageLoader;

/**
 * Told when a load through ImageLoader ends (success or failure); handed straight to MSImageLoader.
 */
public interface ImageLoaderListener extends MSImageLoader.MSImageLoaderListener {
}
