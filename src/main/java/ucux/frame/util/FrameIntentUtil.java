package ucux.frame.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import ucux.frame.activity.ChangeMultiStrActivity;

public class FrameIntentUtil {

    /**
     * The camera writes the photo to outUri; the result comes back under requestCode.
     */
    public static void runTakePhoto(Activity activity, Uri outUri, int requestCode) {
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail in the "data" extra. With
        // it, the full photo is written to outUri.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * Picks one image from the gallery; its uri is the result's data.
     */
    public static void runSelectAlbums(Activity activity, int requestCode) {
        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data uri set by the constructor, so the pick is resolved by MIME type
        // alone.
        it.setType("image/*");
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * Crops source; with returnData the bitmap comes back in the "data" extra.
     */
    public static void runCrop(Activity activity, int requestCode, Uri source,
                               int aspectX, int aspectY, int outputX, int outputY, boolean returnData) {
        // A null output means no EXTRA_OUTPUT is set, so with returnData false no image comes
        // back.
        runCrop(activity, requestCode, source, null, aspectX, aspectY, outputX, outputY, returnData);
    }

    /**
     * Crops source; the result is written to output (when not null), and with returnData the
     * bitmap also comes back in the "data" extra.
     */
    public static void runCrop(Activity activity, int requestCode, Uri source, Uri output,
                               int aspectX, int aspectY, int outputX, int outputY, boolean returnData) {
        // This action is not part of the Android SDK. Where no installed app handles it,
        // startActivityForResult throws ActivityNotFoundException.
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(source, "image/*");
        // The crop app has to read source and write output, which may be content uris it cannot
        // otherwise access.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        it.putExtra("crop", "true");
        // aspectX:aspectY fixes the frame's ratio (1 and 1 give a square). outputX by outputY is
        // the result size in pixels.
        it.putExtra("aspectX", aspectX);
        it.putExtra("aspectY", aspectY);
        it.putExtra("outputX", outputX);
        it.putExtra("outputY", outputY);
        it.putExtra("scale", true);
        it.putExtra("noFaceDetection", true);
        it.putExtra("return-data", returnData);
        if (output != null) {
            it.putExtra(MediaStore.EXTRA_OUTPUT, output);
            it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * Edits a multi-line text of at most maxTxtCnt characters; the text comes back in "extra_string".
     */
    public static void runChangeMultiStrActivity(Activity activity, int requestCode, String titleStr,
                                                 String oldStr, int maxTxtCnt) {
        Intent it = new Intent(activity, ChangeMultiStrActivity.class);
        it.putExtra(ChangeMultiStrActivity.EXTRA_TITLE, titleStr);
        it.putExtra(ChangeMultiStrActivity.EXTRA_STRING, oldStr);
        it.putExtra(ChangeMultiStrActivity.EXTRA_MAX, maxTxtCnt);
        activity.startActivityForResult(it, requestCode);
    }
}
