// Stand-in for the unserved ms.tool library's BitmapUtil2: loads an image file upright, scaled and recompressed.
package ms.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil2 {

    /**
     * Decodes the image at path, turns it upright from its EXIF orientation, scales it down to fit
     * within maxWidth x maxHeight, and passes it once through JPEG at the given quality.
     */
    public static Bitmap getCorrectedCompressImageStream(Context context, String path, int maxWidth, int maxHeight,
                                                         int quality) throws IOException {
        if (path == null || !new File(path).isFile())
            throw new FileNotFoundException(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int degree = readDegree(path);
        boolean turned = degree == 90 || degree == 270;
        // Sizes as they will be shown, after rotation.
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        if (width <= 0 || height <= 0)
            throw new IOException("Not an image: " + path);

        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null)
            throw new IOException("Cannot decode " + path);

        int shownWidth = turned ? decoded.getHeight() : decoded.getWidth();
        int shownHeight = turned ? decoded.getWidth() : decoded.getHeight();
        float scale = Math.min(1f, Math.min((float) maxWidth / shownWidth, (float) maxHeight / shownHeight));
        Bitmap upright = decoded;
        if (scale < 1f || degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degree);
            upright = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            if (upright != decoded)
                decoded.recycle();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        upright.compress(Bitmap.CompressFormat.JPEG, quality, out);
        upright.recycle();
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (result == null)
            throw new IOException("Cannot recompress " + path);
        return result;
    }

    private static int readDegree(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
