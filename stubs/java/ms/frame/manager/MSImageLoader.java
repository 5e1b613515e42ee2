// Stand-in for the unserved ms.frame library's MSImageLoader: image loading and cache clearing handed on to Glide 3.
package ms.frame.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class MSImageLoader {

    /** Told when a load ends, whether it succeeded or failed. */
    public interface MSImageLoaderListener {
        void onMSImageLoadFinish();
    }

    public static void load(String url, ImageView imageView, int placeholderId, int errorId) {
        Glide.with(imageView.getContext()).load(url)
                .placeholder(placeholderId).error(errorId).into(imageView);
    }

    public static void load(android.support.v4.app.Fragment fragment, String url, ImageView imageView,
                            int placeholderId, int errorId, int animId) {
        Glide.with(fragment).load(url)
                .placeholder(placeholderId).error(errorId).animate(animId).into(imageView);
    }

    public static void load(android.app.Fragment fragment, String url, ImageView imageView,
                            int placeholderId, int errorId, int animId) {
        Glide.with(fragment).load(url)
                .placeholder(placeholderId).error(errorId).animate(animId).into(imageView);
    }

    /** Shows thumbUrl while url loads. */
    public static void load(String thumbUrl, String url, ImageView imageView, int placeholderId, int errorId,
                            int animId, final MSImageLoaderListener listener) {
        Context context = imageView.getContext();
        Glide.with(context).load(url)
                .thumbnail(Glide.with(context).load(thumbUrl))
                .placeholder(placeholderId).error(errorId).animate(animId)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        if (listener != null)
                            listener.onMSImageLoadFinish();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null)
                            listener.onMSImageLoadFinish();
                        return false;
                    }
                })
                .into(imageView);
    }

    /** A local file path (or file/content uri), without animation or disk caching. */
    public static void loadLocal(String path, ImageView imageView, int placeholderId, int errorId) {
        Glide.with(imageView.getContext()).load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholderId).error(errorId).dontAnimate().into(imageView);
    }

    /** Blocks until the image is in Glide's disk cache and returns that file; not on the main thread. */
    public static File loadFile(Context context, String url, int width, int height)
            throws InterruptedException, ExecutionException {
        return Glide.with(context).load(url).downloadOnly(width, height).get();
    }

    public static void cancel(View view) {
        Glide.clear(view);
    }

    /** Must run on a background thread. */
    public static void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /** Must run on the main thread. */
    public static void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }
}
