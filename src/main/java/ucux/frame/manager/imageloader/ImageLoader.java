/*
 * Loads images for views and callers through Glide or MSImageLoader, clears their caches and
 * pauses loading while lists scroll, all through static calls. Most load paths first pass each URL
 * through iconSetUrl, which swaps the "{iconset}" token for the skin's icon set. That value is
 * read once from the skin text and cached in mIconSet, with DEFAULT_ICONSET when the skin gives
 * none. Results reach callers as an ImageView fill, an Rx Observable of a File, or a Bitmap or
 * Drawable handed to a listener.
 */
package ucux.frame.manager.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import ms.frame.manager.MSImageLoader;
import ms.frame.manager.MSTheadPool;

import rx.Observable;
import rx.Subscriber;

import ucux.frame.FrameApp;
import ucux.lib.util.SkinUtil;
import ucux.res.ResConfig;

public class ImageLoader {

    public interface DrawableListener {
        public void onDrawableLoaded(Drawable drawable);
    }

    public static final String DYNAMIC_ICON_PLACEHOLDER = "{iconset}";
    public static final String DEFAULT_ICONSET = "110001";

    public static String getIconPlaceHolder(){
        if(mIconSet== null)
            mIconSet = readIconPlaceHolder();
        return mIconSet;
    }
    /**
     * Holds the icon set after the first getIconPlaceHolder call, so the skin text is read only
     * once; it keeps that value until resetIconPlaceHolder reads it again.
     */
    public static String mIconSet;

    private static String readIconPlaceHolder(){
        CharSequence iconset =  SkinUtil.getText(FrameApp.Companion.instance(),ucux.frame.R.string.skin_config_iconset);
        // A null or empty skin value falls back to "110001", so iconSetUrl always has a non-null
        // text to insert.
        return iconset == null||iconset.length()==0 ? DEFAULT_ICONSET : iconset.toString();
    }

    public static void resetIconPlaceHolder(){
        mIconSet = readIconPlaceHolder();
    }

    public static Observable<File> loadImageFileAsync(final Context context, final String url
            , final int width, final int height) {
        // The work runs on whichever thread subscribes, and it runs again for each new subscriber;
        // an exception goes to onError, and onCompleted is then not called.
        return Observable.create(new Observable.OnSubscribe<File>(){
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File bitmap = MSImageLoader.loadFile(context,url,width,height);
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    public static void saveBitmapToFile(final Context context
            , final String url
            , final int width
            , final int height
            , final ImageLoaderBitmapListener listener) {
        // Glide decodes into a width by height target and the listener gets the Bitmap itself; the
        // shown code writes no file.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(width
                , height) {
            @Override
            public void onResourceReady(Bitmap resource
                    , GlideAnimation<? super Bitmap> glideAnimation) {
                listener.onImageFileLoadSuccess(resource);
            }
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Failure first runs the base SimpleTarget handling, then tells the listener,
                // passing the exception, which may be null.
                super.onLoadFailed(e, errorDrawable);
                listener.onImageFileLoadFailed(e);
            }
        });
    }

    public static void clearDiscCache(Context context) {
        // The background runnable keeps only the application context, so it does not hold on to a
        // caller such as an Activity.
        final Context appCxt = context.getApplicationContext();
        MSTheadPool.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    MSImageLoader.clearDiskCache(appCxt);
                } catch (Exception e) {
                    // Errors are only printed; the caller gets no sign that clearing failed.
                    e.printStackTrace();
                }
            }
        });
    }

    public static void clearAllCache(Context context) {
        // The memory cache is cleared at once on the calling thread; the disk cache is cleared
        // afterwards on a pool thread.
        MSImageLoader.clearMemoryCache(context);
        final Context appCxt = context.getApplicationContext();
        MSTheadPool.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    MSImageLoader.clearDiskCache(appCxt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void cancel(View v){
        MSImageLoader.cancel(v);
    }

    public static void setPauseOnScrollListener(AbsListView listView,
                                                boolean pauseOnScroll, boolean pauseOnFling) {
        // This replaces any scroll listener already set on the list, since AbsListView holds only
        // one.
        listView.setOnScrollListener(new PauseOnScrollListener(listView.getContext(),pauseOnScroll,pauseOnFling));
    }

    public static void setPauseOnScrollListener(AbsListView listView) {
        // Defaults pause loading on fling only, not during a plain touch scroll.
        listView.setOnScrollListener(new PauseOnScrollListener(listView.getContext(),false,true));
    }

    public static void setPauseAllOnScrollListener(AbsListView listView,
                                                boolean pauseOnScroll, boolean pauseOnFling) {
        listView.setOnScrollListener(new PauseAllOnScrollListener(listView.getContext(),pauseOnScroll,pauseOnFling));
    }

    public static void setPauseAllOnScrollListener(AbsListView listView) {
        // Same defaults as above: pause on fling only.
        listView.setOnScrollListener(new PauseAllOnScrollListener(listView.getContext(),false,true));
    }

    private static void load(ImageView imageView,Drawable placeholder, String urlpha) {
        urlpha = iconSetUrl(urlpha);
        // ALL caches both the source and the resized result; dontAnimate shows the image without a
        // fade. The placeholder is not set as the error image here.
        Glide.with(imageView.getContext()).load(urlpha).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder).dontAnimate().into(imageView);

    }

    public static void load(ImageView imageView,int placeholderId, String urlpha) {
        Context context = imageView.getContext();
        // The placeholder is resolved through SkinUtil so the current skin's drawable is used.
        Drawable placeholderDrawable = SkinUtil.getDrawable(context, placeholderId);
        load(imageView,placeholderDrawable,urlpha);
    }

    public static void loadProfile(String urlpha, ImageView imageView) {
        Context context = imageView.getContext();
        // Profile images use the default avatar as their placeholder.
        Drawable placeholderDrawable = SkinUtil.getDrawable(context, ResConfig.DEF_AVATAR);
        load(imageView,placeholderDrawable,urlpha);
    }

    /**
     * @param defPha  default placeholder
     */
    @Deprecated
    public static void load(String urlpha, ImageView imageView, int defPha) {
        urlpha = iconSetUrl(urlpha);
        // defPha is passed twice, as the placeholder and as the error image.
        MSImageLoader.load(urlpha, imageView, defPha, defPha);
    }

    public static void load(String urlpha, ImageView imageView,Drawable placeHolder){
        urlpha = iconSetUrl(urlpha);
        // Unlike the other Glide paths, RESULT caches only the resized result, the default
        // animation is kept, and the placeholder also shows on error.
        Glide.with(imageView.getContext()).load(urlpha)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(placeHolder).error(placeHolder).into(imageView);
    }

    public static void load(String urlpha, ImageView imageView, int defPha,BitmapTransformation bitmapTransformation) {
        urlpha = iconSetUrl(urlpha);
        // The transformation, for example a rounding one, is applied to the bitmap before it is
        // shown and cached.
        Glide.with(imageView.getContext()).load(urlpha).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defPha).error(defPha).dontAnimate()
                .bitmapTransform(bitmapTransformation).into(imageView);
    }

    /**
     * @param defPha  default placeholder
     */
    public static void load(Fragment fragment, String urlpha, ImageView imageView, int defPha) {
        urlpha = iconSetUrl(urlpha);
        // Placeholder and error image are the same resource, and the image appears with the
        // default load animation.
        MSImageLoader.load(fragment, urlpha, imageView, defPha, defPha,
                ResConfig.DEF_IMAGE_LOAD_ANIM);
    }

    /**
     * @param defPha  default placeholder
     */
    public static void load(android.app.Fragment fragment, String urlpha, ImageView imageView, int defPha) {
        urlpha = iconSetUrl(urlpha);
        MSImageLoader.load(fragment, urlpha, imageView, defPha, defPha,
                ResConfig.DEF_IMAGE_LOAD_ANIM);
    }

    /**
     * Loads a local image without animation.
     */
    public static void loadLocalNoAnim(String urlpha, ImageView imageView, int defPha) {
        urlpha = iconSetUrl(urlpha);
        // defPha is passed twice here too; no load animation is set.
        MSImageLoader.loadLocal(urlpha, imageView, defPha, defPha);
    }

    /**
     * @param defPha   default placeholder
     */
    public static void load(String thumbUrl, String urlpha, ImageView imageView, int defPha, ImageLoaderListener imageLoaderListener) {
        // Both URLs need the substitution, since either may hold the token.
        thumbUrl = iconSetUrl(thumbUrl);
        urlpha = iconSetUrl(urlpha);
        MSImageLoader.load(thumbUrl, urlpha, imageView, defPha, defPha,
                ResConfig.DEF_IMAGE_LOAD_ANIM, imageLoaderListener);
    }

    public static String iconSetUrl(String url){
        return url == null ? url : url.replace(DYNAMIC_ICON_PLACEHOLDER, getIconPlaceHolder());
    }

    public static void load(final Context context, final String url, final DrawableListener listener) {
        final String urlNew = iconSetUrl(url);

        Glide.with(context).load(urlNew).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The listener is called only on success, and the bitmap is wrapped with the
                // context's resources so screen density applies.
                listener.onDrawableLoaded(new BitmapDrawable(context.getResources(),resource));
            }
        });
    }
}
