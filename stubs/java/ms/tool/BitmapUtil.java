// Stand-in for the unserved ms.tool library's BitmapUtil: encodes bitmaps to JPEG bytes or files.
package ms.tool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** JPEG bytes of the bitmap at full quality; recycles the bitmap afterwards when asked. */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (recycle)
            bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Writes the bitmap as a JPEG file, creating missing parent directories. Returns false when the
     * file exists and overwrite is false, or when writing fails.
     */
    public static boolean saveToFile(Bitmap bitmap, String filePath, boolean overwrite) {
        File file = new File(filePath);
        if (file.exists() && !overwrite)
            return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
