package ucux.app.activitys.album;

import java.util.List;

/**
 * Payload of the "ALBUM_DELETE_PHOTOS" event: the album and the ids of the photos deleted from it.
 */
public class AlbumDeletePhotoModel {
    public long AlbumId;
    /**
     * The list passed to postAlbumDeletePhotos, kept as that same list.
     */
    public List<Long> IdList;

    public AlbumDeletePhotoModel(long albumId, List<Long> idList) {
        AlbumId = albumId;
        IdList = idList;
    }
}
