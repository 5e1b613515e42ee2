package ucux.frame.util;

import android.content.Context;

import java.io.File;

import ucux.lib.LibApp;
import ucux.lib.config.BaseConfig;

/**
 * The app's own directories: <app files dir>/<AreaConfig.dirRoot> and its Image, Video and Cache
 * sub-directories. The app's external files dir is used when there is one, the internal one
 * otherwise. The sub-directories are created when asked for.
 */
public class PathUtil {

    private static final String TEMP_IMAGE_NAME = "temp_image.jpg";

    public static String getDirRootPath() {
        return getDirRootPath(LibApp.Companion.instance());
    }

    private static String getDirRootPath(Context context) {
        // Falls back to the given context when it has no application context yet.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        File base = app.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead.
        if (base == null)
            base = app.getFilesDir();
        return base.getAbsolutePath() + File.separator + BaseConfig.DIR_ROOT;
    }

    private static String getSubDir(Context context, String name) {
        // mkdirs also creates the root directory when it is missing.
        File dir = new File(getDirRootPath(context), name);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImageDir(Context context) {
        return getSubDir(context, BaseConfig.DIR_IMAGE);
    }

    public static String getVideoDir(Context context) {
        return getSubDir(context, BaseConfig.DIR_Video);
    }

    /**
     * Always the same file, so a capture and its crop can share it.
     */
    public static String getTempImagePath(Context context) {
        // Only the cache directory is created here. The file itself is left for the camera or crop
        // to write.
        return getSubDir(context, BaseConfig.DIR_CACHE) + File.separator + TEMP_IMAGE_NAME;
    }
}
