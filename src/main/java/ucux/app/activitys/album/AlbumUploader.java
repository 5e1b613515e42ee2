/*
 * A Thread that drains a locked queue of picker images for one album and sends the same
 * description with every photo. Each item is uploaded as a file, its URL is registered in the
 * album, and the outcome is counted; failed items are also kept in mErrorItems. Per-item results
 * and a finished/total pair go to the single listener on the main thread. After the loop,
 * mHelpListener is told first, then the listener gets the collected failures, if any, and
 * onAlbumUploadFinished.
 */
package ucux.app.activitys.album;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.entity.base.AttachmentApi;
import ucux.entity.common.album.AlbumDisplay;
import ucux.entity.common.album.AlbumPhotoSimple;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.enums.Scence;
import ucux.frame.api.AlbumApi;
import ucux.frame.api.BaseApi;

/**
 * Uploads the queued local images of one album on its own thread: each image goes up as an
 * attachment (base/v3/Common/UploadAttachment), then is added to the album
 * (Album/UploadAlbumPhotos, the last one flagged as the last upload). Progress and results are
 * reported on the main thread; when the queue is empty the helper is told to drop this uploader.
 */
public class AlbumUploader extends Thread {

    AlbumUploaderHelperListener mHelpListener;
    AlbumDisplay mAlbum;
    private final String mDesc;
    private final LinkedList<ImageItem> mQueue = new LinkedList<>();
    /**
     * Written under the lock on this thread and read in the final main-thread step, after the loop
     * has ended.
     */
    private final List<ImageItem> mErrorItems = new ArrayList<>();
    private int mFinishedCount;
    private int mTotalCount;
    /**
     * Set by the poll that finds the queue empty; from then on enqueueTask refuses items.
     */
    private boolean mDrained;
    private OnAlbumUploaderListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AlbumUploader(String desc, AlbumDisplay album) {
        mDesc = desc;
        mAlbum = album;
    }

    public void setOnAlbumUploaderListener(OnAlbumUploaderListener listener) {
        mListener = listener;
    }

    public synchronized int getFinishedTaskCount() {
        return mFinishedCount;
    }

    public synchronized int getTotalTaskCount() {
        return mTotalCount;
    }

    /**
     * Adds images to the queue and starts the thread on the first call. Once the thread has left
     * its loop nothing is queued and false is returned, so the caller can hand the images to a new
     * uploader.
     */
    public synchronized boolean enqueueTask(List<ImageItem> items) {
        // Empty input has nothing to hand over, so it reports true without starting the thread.
        if (items == null || items.isEmpty()) return true;
        // The flag is set under the same lock as this check, so items are either queued before the
        // final poll and uploaded, or refused here.
        if (mDrained) return false;
        mQueue.addAll(items);
        mTotalCount += items.size();
        if (getState() == State.NEW) {
            start();
        }
        return true;
    }

    private synchronized ImageItem nextTask() {
        ImageItem item = mQueue.poll();
        if (item == null) mDrained = true;
        return item;
    }

    private synchronized boolean isQueueEmpty() {
        return mQueue.isEmpty();
    }

    @Override
    public void run() {
        ImageItem item;
        // An interrupt stops the loop between items; the upload in progress is not cut short, and
        // the remaining items stay queued.
        while (!isInterrupted() && (item = nextTask()) != null) {
            final ImageItem current = item;
            boolean success;
            try {
                File file = new File(item.Path);
                // Falls back to the file's own name when the item has none.
                String name = item.Name == null ? file.getName() : item.Name;
                AttachmentApi attachment = BaseApi.uploadFileAsync(Scence.Base, name, file).toBlocking().first();

                AlbumPhotoSimple photo = new AlbumPhotoSimple();
                photo.Name = name;
                photo.Url = attachment.Url;
                photo.ExifDate = new Date(file.lastModified());
                AlbumPhotoUpload upload = new AlbumPhotoUpload();
                upload.AlbumID = mAlbum.AlbumID;
                upload.Desc = mDesc;
                upload.Photos = Collections.singletonList(photo);
                // True when nothing waits after this item, which marks the last upload of the run.
                AlbumApi.uploadAlbumPhotosAsync(upload, isQueueEmpty()).toBlocking().first();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            final boolean ok = success;
            final int finished, total;
            // The counts are snapshotted under the lock so the posted pair stays consistent while
            // enqueueTask adds more.
            synchronized (this) {
                mFinishedCount++;
                if (!ok) mErrorItems.add(current);
                finished = mFinishedCount;
                total = mTotalCount;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mListener is read when the runnable runs, so a listener set or cleared in
                    // the meantime decides who hears the result.
                    if (mListener == null) return;
                    if (ok) mListener.onAlbumUploadSuccess(current);
                    else mListener.onAlbumUploadItemError(current);
                    mListener.onAlbumUploadProcess(finished, total);
                }
            });
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The helper is told before the early return, so it drops this uploader even when
                // there is no listener.
                if (mHelpListener != null) mHelpListener.onUploaderFinish(AlbumUploader.this);
                if (mListener == null) return;
                if (!mErrorItems.isEmpty()) {
                    // A copy is passed along with the description and album, so the receiver does
                    // not share this uploader's list.
                    mListener.onAlbumUploadErrorItems(new ArrayList<>(mErrorItems), mDesc, mAlbum);
                }
                mListener.onAlbumUploadFinished();
            }
        });
    }

    public interface OnAlbumUploaderListener {
        void onAlbumUploadSuccess(ImageItem item);

        void onAlbumUploadItemError(ImageItem item);

        void onAlbumUploadFinished();

        void onAlbumUploadProcess(int currentCount, int totalCount);

        void onAlbumUploadErrorItems(List<ImageItem> imageItems, String desc, AlbumDisplay albumDisplay);
    }
}
