/*
 * Starts an async upload through AttachmentManager for each image in a list of ImageContent items,
 * then reports the whole list to an OnImageSendListener. When an upload responds, its item is
 * rewritten with the returned thumbnail URL, full URL and size. Items with no local path but a
 * thumbnail count as already done and are not uploaded. imageCurrentTaskIndex counts finished
 * items, and checkImageTaskFinish reports success when it equals total. Any upload error or thrown
 * exception reports failure, and both outcomes clear isRunning, which stops the loop from starting
 * more uploads.
 */
package ucux.app.components;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

import ms.tool.BitmapUtil2;

import okhttp3.Request;

import ucux.app.UXApp;
import ucux.app.managers.AttachmentManager;
import ucux.entity.base.AttachmentApi;
import ucux.entity.base.AttachmentProcessInfo;
import ucux.entity.content.ImageContent;
import ucux.enums.AttachmentType;
import ucux.enums.Scence;
import ucux.pb.APITResult;

public class ImageCotnentSendRunnable implements Runnable {

    /**
     * Counts both skipped and uploaded items; success depends on it reaching exactly total.
     */
    int imageCurrentTaskIndex = 0;

    int total = 0;

    AttachmentProcessInfo processInfo;

    List<ImageContent> imageContents;

    OnImageSendListener onImageSendListener;

    Scence scence;

    /**
     * Set when run starts and cleared by success or failure; the loop checks it before each
     * upload, so after a failure callback no further uploads begin.
     */
    boolean isRunning = false;

    public ImageCotnentSendRunnable(List<ImageContent> imageContents, Scence scence) {
        this.imageContents = imageContents;
        this.scence = scence;
    }

    /**
     * Built only once per instance and reused by later runs: resize mode 1, thumbnails on, the
     * scene name as path, JPEG at quality 100.
     */
    private void initAttachProcessInfo() {
        if (processInfo == null) {
            processInfo = new AttachmentProcessInfo();
            processInfo.setResizeMode(1);
            processInfo.setCreateThumb(true);
            processInfo.setPath(scence.name());
            processInfo.setExtName(".jpg");
            processInfo.setJpegQuality(100);
            processInfo.setName("Picture");
            processInfo.setAttachType(AttachmentType.Picture);
        }
    }

    public void setOnImageSendListener(OnImageSendListener onImageSendListener) {
        this.onImageSendListener = onImageSendListener;
    }

    @Override
    public void run() {
        try {
            isRunning = true;
            if (imageContents != null && imageContents.size() > 0) {
                initAttachProcessInfo();
                total = imageContents.size();
                // Only a single image gets the small-image width capped at 300 with resize mode 1;
                // lists of several images leave these settings as built.
                if (total == 1) {
                    processInfo.setsImgMaxWidth(300);
                    processInfo.setSImgResizeMode(1);
                }

                imageCurrentTaskIndex = 0;
                for (final ImageContent content : imageContents) {
                    // already uploaded, count it as done
                    if (TextUtils.isEmpty(content.getLocalPath()) && !TextUtils.isEmpty(content.getThumbImg())) {
                        // With three items where the first is already uploaded, the counter
                        // becomes 1 here and success waits until it reaches 3.
                        imageCurrentTaskIndex++;

                        checkImageTaskFinish();
                        continue;
                    }

                    if (isRunning) {
                        // The local file is decoded and compressed to fit 800 by 800 at quality 80
                        // before upload.
                        Bitmap bitmap = BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), content.getLocalPath(), 800, 800, 80);
                        AttachmentManager.instance().uploadAttacementAsync(processInfo, "a.jpg", bitmap, new AttachmentManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                sendFailed(e);
                            }

                            @Override
                            public void onResponse(APITResult<AttachmentApi> r) {
                                // Clearing the local and schema paths while keeping the thumbnail
                                // makes a later run treat this item as already uploaded and skip
                                // it.
                                imageCurrentTaskIndex++;
                                content.setThumbImg(r.getData().getThumbUrl());
                                content.setLUrl(r.getData().getUrl());
                                content.setLocalPath("");
                                content.setSchemaPath("");
                                content.setWidth(r.getData().getSWidth());
                                content.setHeight(r.getData().getSHeight());
                                checkImageTaskFinish();
                            }
                        });
                    } else {
                        break;
                    }
                }
            } else {
                // On a first run with a null or empty list, both counter and total are 0, so
                // success is reported at once.
                checkImageTaskFinish();
            }
        } catch (Exception ex) {
            sendFailed(ex);
        }
    }

    private void checkImageTaskFinish() {
        if (imageCurrentTaskIndex == total) {
            isRunning = false;
            sendSuccess();
        }
    }

    private void sendFailed(Exception ex) {
        isRunning = false;
        if (onImageSendListener != null) {
            onImageSendListener.onImageSendFailed(ex, imageContents);
        }
    }

    private void sendSuccess() {
        isRunning = false;
        if (onImageSendListener != null) {
            onImageSendListener.onImageSendSuccess(imageContents);
        }
    }

    public interface OnImageSendListener {
        void onImageSendSuccess(List<ImageContent> imageContents);

        void onImageSendFailed(Exception ex, List<ImageContent> imageContents);
    }
}
