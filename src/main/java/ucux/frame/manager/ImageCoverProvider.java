/*
 * Lets a screen pick an image by camera or album and crop it, then hands the result to a listener.
 * showDialog opens an action sheet, and the button chosen in onOtherButtonClick starts the camera
 * or the album picker. The host activity must forward onActivityResult here; that method chains
 * the pick into a crop and finally calls the listener with either a Bitmap or a file Uri,
 * depending on returnData. sourceUri and resultUri hold the temp files between these steps and are
 * deleted once they are no longer needed.
 */
package ucux.frame.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import ms.tool.UriUtil;
import ms.view.alert.ActionSheet;

import ucux.frame.R;
import ucux.frame.util.AppUtil;
import ucux.frame.util.FrameIntentUtil;
import ucux.frame.util.PathUtil;

public class ImageCoverProvider implements ActionSheet.ActionSheetListener {
    public static int REQUEST_CAPTURE = 49153;
    public static int REQUEST_ALBUMS = 49154;
    public static int REQUEST_CROP = 49155;

    Activity activity;
    FragmentManager fm;
    OnImageProvideListener listener;
    Uri sourceUri, resultUri;
    int aspectX, aspectY, outputX, outputY;
    boolean returnData;

    public ImageCoverProvider(Activity activity, FragmentManager fm, OnImageProvideListener listener) {
        // Defaults to a square crop scaled to 90 by 90, with the bitmap returned in the result
        // intent.
        this(activity, fm, listener, 1, 1, 90, 90, true);
    }

    public ImageCoverProvider(Activity activity,
                              FragmentManager fm,
                              OnImageProvideListener listener,
                              int aspectX, int aspectY, int outputX, int outputY, boolean returnData) {
        this.activity = activity;
        this.fm = fm;
        this.listener = listener;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.returnData = returnData;
    }

    public void showDialog() {
        // The theme is set on the activity before the sheet is built so that the sheet takes its
        // iOS-style look from it.
        activity.setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(activity, fm).setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册").setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Each call resolves the PathUtil temp image path and creates any missing parent folders and
     * an empty file, so source and result Uris built here can point to the same file.
     */
    private Uri genTempUri() throws IOException {
        File f;
        f = new File(PathUtil.getTempImagePath(activity));
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        if (!f.exists()) {
            f.createNewFile();
        }

        return Uri.fromFile(f);
    }

    public void deleteUriFile(Uri uri) {
        if (uri != null) {
            String path = UriUtil.getPath(activity, uri);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            // Index 0 is the first titled button, the camera, and any other index is the album.
            if (index == 0) {
                sourceUri = genTempUri();
                FrameIntentUtil.runTakePhoto(activity, sourceUri, REQUEST_CAPTURE);
            } else {
                // Clearing sourceUri means later cleanup never deletes the album image the user
                // picked.
                sourceUri = null;
                FrameIntentUtil.runSelectAlbums(activity, REQUEST_ALBUMS);
            }
        } catch (IOException e) {
            AppUtil.showExceptionMsg(activity, e);
            // Removes any file that genTempUri already created; in the album branch sourceUri is
            // null, so this does nothing.
            deleteUriFile(sourceUri);
        }
    }

    /**
     * No resultCode check is made, so a cancelled capture or crop still goes on to the next step;
     * for the album branch null data from a cancelled pick is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws IOException {
        if (requestCode == REQUEST_CAPTURE) {
            // A provider made again for a recreated host has no sourceUri; the capture went to
            // the fixed temp file.
            if (sourceUri == null)
                sourceUri = genTempUri();
            // With returnData set, the crop returns a bitmap in the intent; otherwise it writes to
            // resultUri, a temp file.
            if (returnData) {
                FrameIntentUtil.runCrop(activity, REQUEST_CROP,
                        sourceUri, aspectX, aspectY, outputX, outputY, returnData);
            } else {
                resultUri = genTempUri();
                FrameIntentUtil.runCrop(activity, REQUEST_CROP,
                        sourceUri, resultUri, aspectX, aspectY, outputX, outputY, returnData);
            }
        } else if (requestCode == REQUEST_ALBUMS) {
            if (data == null) {
                return;
            }
            Uri temp = data.getData();
            if (returnData) {
                FrameIntentUtil.runCrop(activity, REQUEST_CROP,
                        temp, aspectX, aspectY, outputX, outputY, returnData);
            } else {
                resultUri = genTempUri();
                FrameIntentUtil.runCrop(activity, REQUEST_CROP,
                        temp, resultUri, aspectX, aspectY, outputX, outputY, returnData);
            }
        } else if (requestCode == REQUEST_CROP) {
            if (returnData) {
                if (data != null && data.getExtras() != null) {
                    // The crop's bitmap is read from the "data" extra, and both temp files are
                    // deleted before the callback because the image now lives in memory.
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    deleteUriFile(sourceUri);
                    deleteUriFile(resultUri);
                    listener.onImageProvideBack(bitmap);
                }
            } else {
                // Likewise the crop output of a recreated host's provider is the fixed temp file.
                if (resultUri == null)
                    resultUri = genTempUri();
                // If source and result are the same temp file, deleting the source would delete
                // the crop output that is handed to the listener.
                if (sourceUri != null && !sourceUri.equals(resultUri)) {
                    deleteUriFile(sourceUri);
                }
                listener.onImageProvideBack(resultUri);
            }
        }
    }

    public interface OnImageProvideListener {
        void onImageProvideBack(Uri uri);

        void onImageProvideBack(Bitmap bitmap);
    }
}
