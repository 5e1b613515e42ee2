package ucux.app.activitys.album;

/**
 * Passed to OnAlbumUploaderListener.onAlbumUploadFinished: the album whose upload run ended.
 */
public class AlbumImageItemWrapper {
    public long AlbumId;

    /**
     * Carries only the album id; items are reported one by one before this.
     */
    public AlbumImageItemWrapper(long albumId) {
        AlbumId = albumId;
    }
}
