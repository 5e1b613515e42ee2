/*
 * A Thread that polls items one at a time from a locked LinkedList; enqueue appends and starts the
 * thread only while it is still NEW, so later batches join the running loop. For each item it
 * uploads the file, registers the returned URL as an album photo, records the outcome through
 * AlbumImageUploadHelper, and posts success or error plus a finished/total pair to every listener
 * on the main thread. When the list runs dry, a final main-thread step either runs the loop again
 * or removes the queue from the helper and sends onAlbumUploadFinished.
 */
package ucux.app.activitys.album;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import ucux.entity.base.AttachmentApi;
import ucux.entity.common.AlbumImageItem;
import ucux.entity.common.album.AlbumPhotoSimple;
import ucux.entity.common.album.AlbumPhotoUpload;
import ucux.enums.Scence;
import ucux.frame.api.AlbumApi;
import ucux.frame.api.BaseApi;

/**
 * Uploads the queued images of one album on its own thread: each image goes up as an attachment
 * (base/v3/Common/UploadAttachment), then is added to the album (Album/UploadAlbumPhotos, the last
 * one flagged). Each item's state is stored through AlbumImageUploadHelper; progress goes to the
 * helper's listeners on the main thread.
 */
public class AlbumImageUploadQueue extends Thread {

    final long mAlbumId;
    private final LinkedList<AlbumImageItem> mQueue = new LinkedList<>();
    /**
     * Counts failed items too, so it reaches mTotalCount once every item has been tried.
     */
    private int mFinishedCount;
    /**
     * Grows with each enqueue: 3 items, then 2 more while running, give 5, and progress runs from
     * 1/5 to 5/5.
     */
    private int mTotalCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    AlbumImageUploadQueue(long albumId) {
        mAlbumId = albumId;
    }

    synchronized void enqueue(List<AlbumImageItem> items) {
        mQueue.addAll(items);
        mTotalCount += items.size();
        // A Thread can start only once, so a queue that is already running or has finished just
        // gets the items appended.
        if (getState() == State.NEW) start();
    }

    synchronized int getFinishedCount() {
        return mFinishedCount;
    }

    synchronized int getTotalCount() {
        return mTotalCount;
    }

    synchronized boolean contains(AlbumImageItem item) {
        for (AlbumImageItem queued : mQueue) {
            // Only items not yet polled are checked, and they are matched by LocalPath.
            if (queued.LocalPath.equals(item.LocalPath)) return true;
        }
        return false;
    }

    private synchronized AlbumImageItem next() {
        return mQueue.poll();
    }

    private synchronized boolean isEmpty() {
        return mQueue.isEmpty();
    }

    @Override
    public void run() {
        AlbumImageItem item;
        while ((item = next()) != null) {
            final AlbumImageItem current = item;
            boolean success;
            try {
                File file = new File(item.LocalPath);
                AttachmentApi attachment = BaseApi.uploadFileAsync(Scence.Base, file.getName(), file).toBlocking().first();
                AlbumPhotoSimple photo = new AlbumPhotoSimple();
                photo.Name = file.getName();
                photo.Url = attachment.Url;
                photo.ExifDate = new Date(file.lastModified());
                AlbumPhotoUpload upload = new AlbumPhotoUpload();
                upload.AlbumID = mAlbumId;
                upload.Photos = Collections.singletonList(photo);
                // isEmpty() is true when no item waits after this one, which flags the call as the
                // last of the run.
                AlbumApi.uploadAlbumPhotosAsync(upload, isEmpty()).toBlocking().first();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            AlbumImageUploadHelper.onItemUploaded(current, success);

            final boolean ok = success;
            final int finished, total;
            // Both counts are read under the lock so the posted pair matches, even if enqueue adds
            // items meanwhile.
            synchronized (this) {
                mFinishedCount++;
                finished = mFinishedCount;
                total = mTotalCount;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAlbumUploaderListener listener : AlbumImageUploadHelper.getListeners()) {
                        if (ok) listener.onAlbumUploadSuccess(current);
                        else listener.onAlbumUploadItemError(current);
                        listener.onAlbumUploadProcess(mAlbumId, finished, total);
                    }
                }
            });
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Items enqueued after the last poll would have no thread, because this one cannot
                // start again, so the loop runs again on a new Thread wrapping this object.
                if (!isEmpty()) {
                    new Thread(AlbumImageUploadQueue.this).start();
                    return;
                }
                AlbumImageUploadHelper.onQueueFinished(AlbumImageUploadQueue.this);
                AlbumImageItemWrapper wrapper = new AlbumImageItemWrapper(mAlbumId);
                for (OnAlbumUploaderListener listener : AlbumImageUploadHelper.getListeners()) {
                    listener.onAlbumUploadFinished(wrapper);
                }
            }
        });
    }

    public interface OnAlbumUploaderListener {
        void onAlbumUploadSuccess(AlbumImageItem item);

        void onAlbumUploadItemError(AlbumImageItem item);

        void onAlbumUploadFinished(AlbumImageItemWrapper wrapper);

        void onAlbumUploadProcess(long possessAlbumID, int currentCount, int totalCount);
    }
}
