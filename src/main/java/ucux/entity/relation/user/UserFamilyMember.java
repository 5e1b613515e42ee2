/*
 * Mutable record with a no-argument constructor and a getter and setter for every field, so a JSON
 * mapper can fill it from the server reply. It holds no logic and validates nothing, so the ids
 * and MTypeID arrive exactly as sent.
 */
package ucux.entity.relation.user;

/**
 * A member record of the user's family (Sns/GetUserFamilies): MTypeID 13 is a child, 12 a parent
 * of the child whose MID is ChildMID. Its JSON reads as a Member.
 */
public class UserFamilyMember {
    private long MID;
    private long GID;
    private String GName;
    /**
     * Kept as a short; values other than 12 and 13 pass through unchecked.
     */
    private short MTypeID;
    /**
     * Refers to the MID of another record; the class never checks that such a record exists or
     * that MTypeID makes the link meaningful.
     */
    private long ChildMID;
    private long UID;
    private String Name;
    private String Title;
    private String Tel;
    private String Pic;

    public UserFamilyMember() {
    }

    public long getMID() {
        return this.MID;
    }

    public void setMID(long MID) {
        this.MID = MID;
    }

    public long getGID() {
        return this.GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public String getGName() {
        return this.GName;
    }

    public void setGName(String GName) {
        this.GName = GName;
    }

    public short getMTypeID() {
        return this.MTypeID;
    }

    public void setMTypeID(short MTypeID) {
        this.MTypeID = MTypeID;
    }

    public long getChildMID() {
        return this.ChildMID;
    }

    public void setChildMID(long ChildMID) {
        this.ChildMID = ChildMID;
    }

    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTel() {
        return this.Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getPic() {
        return this.Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }
}
