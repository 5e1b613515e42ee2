/*
 * Keeps static, class-wide state guarded by the class lock: a map from album id to its running
 * queue, and a listener list. startUpload writes each new item to the database, groups the items
 * by album and appends each group to that album's queue, creating and starting a queue when there
 * is none. Queues report each item back through onItemUploaded and remove themselves through
 * onQueueFinished, which makes isUploadTaskRunning false again.
 */
package ucux.app.activitys.album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucux.entity.common.AlbumImageItem;
import ucux.entity.dao.AlbumImageItemDao;
import ucux.mgr.db.DBManager;

/**
 * Uploads of local images into albums: one AlbumImageUploadQueue per album, each image kept in the
 * ALBUM_IMAGE_ITEM table until it is uploaded, so failed ones can be retried later. Listeners (the
 * album screens) hear progress of every album.
 */
public class AlbumImageUploadHelper {

    public static final int STATE_WAIT = 0;
    public static final int STATE_FAILED = 2;

    /**
     * Holds at most one queue per album; an entry exists only while that queue has not finished.
     */
    private static final Map<Long, AlbumImageUploadQueue> sQueues = new HashMap<>();
    private static final List<AlbumImageUploadQueue.OnAlbumUploaderListener> sListeners = new ArrayList<>();

    private static AlbumImageItemDao getDao() {
        return DBManager.instance().getDaoSession().getAlbumImageItemDao();
    }

    public static synchronized void addAlbumUploaderListener(AlbumImageUploadQueue.OnAlbumUploaderListener listener) {
        if (!sListeners.contains(listener)) sListeners.add(listener);
    }

    public static synchronized void removeAlbumUploaderListener(AlbumImageUploadQueue.OnAlbumUploaderListener listener) {
        sListeners.remove(listener);
    }

    static synchronized List<AlbumImageUploadQueue.OnAlbumUploaderListener> getListeners() {
        // Returns a copy, so a listener can add or remove listeners while a queue is dispatching
        // on the main thread.
        return new ArrayList<>(sListeners);
    }

    /**
     * Stores the items (all of one album or several) and queues them for upload.
     */
    public static synchronized void startUpload(List<AlbumImageItem> items) {
        if (items == null || items.isEmpty()) return;
        Map<Long, List<AlbumImageItem>> byAlbum = new HashMap<>();
        for (AlbumImageItem item : items) {
            AlbumImageUploadQueue running = sQueues.get(item.AlbumId);
            // Skips a path that is still waiting in that album's queue; an item already taken off
            // the queue for uploading is not seen here.
            if (running != null && running.contains(item)) continue;
            // Resetting to STATE_WAIT lets an item that had failed go through a queue again.
            item.State = STATE_WAIT;
            getDao().insertOrReplace(item);
            List<AlbumImageItem> list = byAlbum.get(item.AlbumId);
            if (list == null) {
                list = new ArrayList<>();
                byAlbum.put(item.AlbumId, list);
            }
            list.add(item);
        }
        // Example: three items of album 5 and two of album 7 give two groups; if album 5 already
        // has a queue, its total grows by 3, and a new queue is made for album 7.
        for (Map.Entry<Long, List<AlbumImageItem>> entry : byAlbum.entrySet()) {
            AlbumImageUploadQueue queue = sQueues.get(entry.getKey());
            if (queue == null) {
                queue = new AlbumImageUploadQueue(entry.getKey());
                sQueues.put(entry.getKey(), queue);
            }
            queue.enqueue(entry.getValue());
        }
    }

    /** An uploaded item leaves the table; a failed one stays, marked failed. */
    static void onItemUploaded(AlbumImageItem item, boolean success) {
        if (success) {
            getDao().delete(item);
        } else {
            item.State = STATE_FAILED;
            getDao().update(item);
        }
    }

    static synchronized void onQueueFinished(AlbumImageUploadQueue queue) {
        // Removes the entry only if it still maps to this same queue, so a finishing queue never
        // drops another queue's entry.
        if (sQueues.get(queue.mAlbumId) == queue) sQueues.remove(queue.mAlbumId);
    }

    public static synchronized boolean isUploadTaskRunning(long albumId) {
        return sQueues.containsKey(albumId);
    }

    public static synchronized int getFinishedTaskCount(long albumId) {
        AlbumImageUploadQueue queue = sQueues.get(albumId);
        return queue == null ? 0 : queue.getFinishedCount();
    }

    public static synchronized int getTotalTaskCount(long albumId) {
        AlbumImageUploadQueue queue = sQueues.get(albumId);
        return queue == null ? 0 : queue.getTotalCount();
    }

    public static List<AlbumImageItem> getUnSuccessAlbumImageItemsList(long albumId) {
        // Returns every row left for the album, whether waiting or failed, since uploaded rows are
        // deleted.
        return getDao().queryBuilder()
                .where(AlbumImageItemDao.Properties.AlbumId.eq(albumId))
                .list();
    }

    public static long getUnSuccessAlbumImageItemsCount(long albumId) {
        return getDao().queryBuilder()
                .where(AlbumImageItemDao.Properties.AlbumId.eq(albumId))
                .count();
    }
}
