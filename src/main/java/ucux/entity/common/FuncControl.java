package ucux.entity.common;

/**
 * A function of a group that is under control: using it sends the user to CustomUrl, or SysUrl
 * when no custom URL is set.
 */
public class FuncControl {

    public Long Id;
    /**
     * Group this control applies to; paired with FuncID.
     */
    public long GID;
    public long FuncID;
    public String SysUrl;
    /**
     * Preferred target; when it is not set, the user goes to SysUrl instead.
     */
    public String CustomUrl;

    public FuncControl() {
    }

    public FuncControl(Long id, long GID, long funcID, String sysUrl, String customUrl) {
        Id = id;
        this.GID = GID;
        FuncID = funcID;
        SysUrl = sysUrl;
        CustomUrl = customUrl;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long value) {
        GID = value;
    }

    public long getFuncID() {
        return FuncID;
    }

    public void setFuncID(long funcID) {
        FuncID = funcID;
    }

    public String getSysUrl() {
        return SysUrl;
    }

    public void setSysUrl(String sysUrl) {
        SysUrl = sysUrl;
    }

    public String getCustomUrl() {
        return CustomUrl;
    }

    public void setCustomUrl(String customUrl) {
        CustomUrl = customUrl;
    }

}
