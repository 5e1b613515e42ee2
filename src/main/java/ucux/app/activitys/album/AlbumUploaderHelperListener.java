package ucux.app.activitys.album;

/**
 * Told by an AlbumUploader when its queue is done, so the registry can drop it.
 */
public interface AlbumUploaderHelperListener {
    /**
     * The uploader passed is the one that finished, so a registry holding several can tell which
     * to drop.
     */
    void onUploaderFinish(AlbumUploader uploader);
}
