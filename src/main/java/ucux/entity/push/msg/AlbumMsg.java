package ucux.entity.push.msg;

/**
 * Body of the UploadAlbumPhotos push: the group whose album got new photos.
 */
public class AlbumMsg {
    /**
     * Primitive long: when the body lacks GID it stays 0.
     */
    public long GID;

    public AlbumMsg() {
    }
}
