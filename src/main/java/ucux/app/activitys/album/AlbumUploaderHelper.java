/*
 * Keeps one shared registry of running album uploaders, matched by album name, so repeated upload
 * requests for the same album are fed to the same uploader. Uploaders report completion through
 * onUploaderFinish, which drops them from the list and interrupts them.
 */
package ucux.app.activitys.album;

import java.util.ArrayList;
import java.util.List;

import ucux.app.pbcoms.imageprovider.ImageItem;
import ucux.entity.common.album.AlbumDisplay;

public class AlbumUploaderHelper implements AlbumUploaderHelperListener {

    //单例处理
    private AlbumUploaderHelper() {}
    private final static class Holder{
        /**
         * Holder is loaded on the first instance() call, and class initialization creates the
         * single helper exactly once.
         */
        private final static AlbumUploaderHelper instance=new AlbumUploaderHelper();
    }
    public static AlbumUploaderHelper instance() {
        return Holder.instance;
    }

    /**
     * Accessed only inside synchronized methods; onUploaderFinish reaches it through
     * removeUploaderByFinish.
     */
    List<AlbumUploader> uploaders = new ArrayList<>();

    public synchronized void startRequest(AlbumDisplay albumModel, List<ImageItem> imageItems, String desc) {

        // A second request for an album that is already uploading is queued onto the existing
        // uploader instead of starting another one; an uploader that has already finished its
        // queue refuses it and is replaced by a new one.
        AlbumUploader uploader = getAlbumUploaderByAlbum(albumModel);
        if (uploader == null || !uploader.enqueueTask(imageItems)) {
            // When no uploader was found this removes null, which leaves the list unchanged.
            uploaders.remove(uploader);
            uploader = new AlbumUploader(desc, albumModel);
            uploader.mHelpListener = this;
            uploaders.add(uploader);
            uploader.enqueueTask(imageItems);
        }
    }

    @Override
    public void onUploaderFinish(AlbumUploader uploader) {
        removeUploaderByFinish(uploader);
    }

    public synchronized AlbumUploader getAlbumUploaderByAlbum(AlbumDisplay albumModel) {
        for (AlbumUploader item : uploaders) {
            if (isEqual(item, albumModel)) {
                return item;
            }
        }

        return null;
    }

    public synchronized void removeUploaderByFinish(AlbumUploader item) {
        uploaders.remove(item);

        try {
            // The try keeps an exception from interrupting the uploader from escaping this
            // synchronized method.
            if (item.isAlive() || !item.isInterrupted()) {
                item.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isEqual(AlbumUploader item, AlbumDisplay albumModel) {

        // Albums match by Name alone: the same reference, including both null, or equal strings.
        return item.mAlbum != null && (item.mAlbum.Name == albumModel.Name || (item.mAlbum.Name != null && item.mAlbum.Name.equals(albumModel.Name)));
    }
}
