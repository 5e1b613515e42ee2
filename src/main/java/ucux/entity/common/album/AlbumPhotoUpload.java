/*
 * Bundles an album id, a description and a list of AlbumPhotoSimple records.
 */
package ucux.entity.common.album;

import java.io.Serializable;
import java.util.List;

public class AlbumPhotoUpload implements Serializable {
    public long AlbumID;
    public String Desc;
    public List<AlbumPhotoSimple> Photos;
}
