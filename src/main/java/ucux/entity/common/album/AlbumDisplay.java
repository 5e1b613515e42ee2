/*
 * An album summary with public fields that feeds the IAlbum interface: the cover comes from Pic,
 * the title from Name and the count from Cnt.
 */
package ucux.entity.common.album;

import java.io.Serializable;
import java.util.Date;

import ucux.impl.IAlbum;

public class AlbumDisplay implements IAlbum,Serializable {
    public long        AlbumID;
    public long        GID;
    public int         Cnt;
    public Date        MDate;
    public String      Pic;//封面
    public String      Name;
    public String      Desc;

    @Override
    public String getAlbumCoverUrl() {
        return Pic;
    }

    @Override
    public String getAlbumTitle() {
        return Name;
    }

    @Override
    public int getAlbumCount() {
        return Cnt;
    }
}
