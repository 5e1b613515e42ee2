/*
 * Runs the avatar-change flow. An action sheet offers camera or album, the chosen picture goes to
 * a square crop, and the cropped Bitmap is passed to the listener. The steps are chained through
 * activity results. A camera result or an album result each start the crop, and the crop result
 * delivers the Bitmap. captureUri carries the camera's temp file across these calls and is deleted
 * after cropping. The host Activity must forward onActivityResult for the three request codes for
 * the flow to move on.
 */
package ucux.app.biz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.io.IOException;

import ms.view.alert.ActionSheet;
import ucux.app.R;
import ucux.frame.util.AppUtil;
import ucux.frame.util.FrameIntentUtil;
import ucux.frame.util.PathUtil;

/**
 * Changes an avatar: camera or album, a square crop, and the cropped Bitmap to the listener.
 * The host Activity forwards its results for the three request codes to onActivityResult.
 */
public class AvatarModifyManager implements ActionSheet.ActionSheetListener {
    public static final int REQUEST_CAPTURE = 49409;
    public static final int REQUEST_ALBUMS = 49410;
    public static final int REQUEST_CROP = 49411;

    private static final int AVATAR_SIZE = 200;

    private final Activity activity;
    private final FragmentManager fm;
    private final OnAvatarBitmapListener listener;
    /**
     * Set only when the camera option is picked, and cleared after the crop result removes the
     * temp file.
     */
    private Uri captureUri;

    public interface OnAvatarBitmapListener {
        void onAvatarBack(Bitmap bitmap);
    }

    public AvatarModifyManager(Activity activity, FragmentManager fm, OnAvatarBitmapListener listener) {
        this.activity = activity;
        this.fm = fm;
        this.listener = listener;
    }

    public void showDialog() {
        // The theme is set on the host activity before the sheet is built.
        activity.setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(activity, fm).setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册").setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            // Index 0 is the camera; any other index opens the album.
            if (index == 0) {
                File f = new File(PathUtil.getTempImagePath(activity));
                // The parent folder and an empty file are created first so the camera has a target
                // at a known URI.
                if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
                if (!f.exists()) f.createNewFile();
                captureUri = Uri.fromFile(f);
                FrameIntentUtil.runTakePhoto(activity, captureUri, REQUEST_CAPTURE);
            } else {
                FrameIntentUtil.runSelectAlbums(activity, REQUEST_ALBUMS);
            }
        } catch (IOException e) {
            // A failure to create the temp file is shown to the user, and no camera is started.
            AppUtil.showExceptionMsg(activity, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) throws IOException {
        // Cancelled or failed results of any step end the flow silently, leaving any temp capture
        // file in place.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CAPTURE) {
            FrameIntentUtil.runCrop(activity, REQUEST_CROP, captureUri, 1, 1, AVATAR_SIZE, AVATAR_SIZE, true);
        } else if (requestCode == REQUEST_ALBUMS) {
            // An album result without a picture URI is ignored.
            if (data != null && data.getData() != null) {
                FrameIntentUtil.runCrop(activity, REQUEST_CROP, data.getData(), 1, 1, AVATAR_SIZE, AVATAR_SIZE, true);
            }
        } else if (requestCode == REQUEST_CROP) {
            if (data != null && data.getExtras() != null) {
                // The cropped image comes back as a Bitmap in the extras under "data".
                Bitmap bitmap = data.getExtras().getParcelable("data");
                // The temp capture file is removed before the callback, and only when the flow
                // started from the camera.
                if (captureUri != null) {
                    new File(captureUri.getPath()).delete();
                    captureUri = null;
                }
                if (bitmap != null) listener.onAvatarBack(bitmap);
            }
        }
    }
}
