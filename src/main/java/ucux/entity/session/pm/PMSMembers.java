/*
 * Holds one member record keyed by PMSMID and tied to a PMSID, with the user's ID, type, name,
 * picture, PY text and admin flag behind plain getters and setters.
 */
package ucux.entity.session.pm;

public class PMSMembers {
    private long PMSMID;
    private long PMSID;
    private long UID;
    private int Type;
    private String UName;
    private String UPic;
    private String PY;
    private boolean IsAdmin;

    public PMSMembers() {
    }

    /**
     * Takes PMSID before PMSMID, the reverse of the field order. Callers passing the two longs
     * positionally must keep this order, or the IDs swap without any error.
     */
    public PMSMembers(long PMSID, long PMSMID, long UID, int type, String UName, String UPic, String PY, boolean isAdmin) {
        this.PMSID = PMSID;
        this.PMSMID = PMSMID;
        this.UID = UID;
        Type = type;
        this.UName = UName;
        this.UPic = UPic;
        this.PY = PY;
        IsAdmin = isAdmin;
    }

    //region get set
    public long getPMSMID() {
        return PMSMID;
    }

    public void setPMSMID(long PMSMID) {
        this.PMSMID = PMSMID;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    /**
     * The admin flag is read through getIsAdmin and written through setIsAdmin, not through an
     * isAdmin-style accessor.
     */
    public boolean getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
    }
    //endregion
}
