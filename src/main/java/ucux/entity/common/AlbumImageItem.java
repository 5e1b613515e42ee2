/*
 * Row of a local upload queue: one picture's path, the album it goes to and its upload state, with
 * an all-fields constructor and plain accessors.
 */
package ucux.entity.common;

/**
 * A local picture queued for upload into an album; State tells whether its upload succeeded.
 */
public class AlbumImageItem {

    /**
     * Boxed Long key, left null by the no-argument constructor.
     */
    public Long Id;
    public long AlbumId;
    public String LocalPath;
    /**
     * An int flag whose values are set and read by the upload code, not here; the no-argument
     * constructor leaves it at 0.
     */
    public int State;

    public AlbumImageItem() {
    }

    public AlbumImageItem(Long id, long albumId, String localPath, int state) {
        Id = id;
        AlbumId = albumId;
        LocalPath = localPath;
        State = state;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public long getAlbumId() {
        return AlbumId;
    }

    public void setAlbumId(long albumId) {
        AlbumId = albumId;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String localPath) {
        LocalPath = localPath;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

}
