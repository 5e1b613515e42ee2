package ucux.live.adapter.holder;

import android.widget.ImageView;

import ucux.frame.manager.imageloader.ImageLoader;

/**
 * Base of the list-row holders: shared helpers for binding row views.
 */
public class BaseViewHolder {

    /**
     * Loads url into the image view, showing defaultResId while loading or when url is empty.
     */
    protected void loadImage(ImageView imageView, String url, int defaultResId) {
        // Every row image goes through this one ImageLoader call, so all holders load images the
        // same way.
        ImageLoader.load(url, imageView, defaultResId);
    }
}
