/*
 * Row object for a group's skin package: a nullable key, the group id and the package url, with
 * accessors that read and write those fields directly.
 */
package ucux.entity.base;

/**
 * A group's skin package (Skin/GetCurrSkinPack?gid), kept in the SKIN_PACK table.
 */
public class SkinPack {
    /**
     * Boxed Long, so it can be null, unlike GID.
     */
    public Long id;
    public long GID;
    public String Url;

    public SkinPack() {
    }

    public SkinPack(Long id, long GID, String Url) {
        this.id = id;
        this.GID = GID;
        this.Url = Url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
