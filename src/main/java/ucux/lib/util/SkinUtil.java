package ucux.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import easy.skin.SkinManager;

/**
 * Reads resources of the current skin by the entry name of the app's resource id; where the skin
 * doesn't have it, the app's own resource is used.
 */
public class SkinUtil {

    public static String getResourceEntryName(Context context, int resId) {
        // Throws Resources.NotFoundException for an id the app does not have.
        return context.getResources().getResourceEntryName(resId);
    }

    public static String getResourceTypeName(Context context, int resId) {
        return context.getResources().getResourceTypeName(resId);
    }

    public static int getColor(Context context, int resId) {
        try {
            // Any failure, a missing skin entry included, falls back to the app's colour. The
            // skin's value wins when it has one.
            return SkinManager.getInstance().getResourceManager().getColor(getResourceEntryName(context, resId));
        } catch (Exception e) {
            return ContextCompat.getColor(context, resId);
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        try {
            return SkinManager.getInstance().getResourceManager()
                    .getDrawable(getResourceEntryName(context, resId), getResourceTypeName(context, resId));
        } catch (Exception e) {
            return ContextCompat.getDrawable(context, resId);
        }
    }

    /** The skin's resource manager reads colours and drawables only, so integers come from the app. */
    public static int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    /** The skin's resource manager reads colours and drawables only, so text comes from the app. */
    public static CharSequence getText(Context context, int resId) {
        return context.getResources().getText(resId);
    }
}
