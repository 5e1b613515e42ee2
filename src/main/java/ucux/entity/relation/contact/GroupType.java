/*
 * Plain holder for one group type: a nullable local row id plus the type id, level and name,
 * filled through the full constructor or the setters.
 */
package ucux.entity.relation.contact;

/**
 * A group type (Sns/GetGroupType), stored in table GROUP_TYPE; looked up by GTypeID and Level.
 */
public class GroupType {

    /**
     * Boxed Long so it can stay null, unlike the primitive GTypeID, which defaults to 0.
     */
    private Long id;
    private long GTypeID;
    private short Level;
    private String Name;

    public GroupType() {
    }

    public GroupType(Long id, long GTypeID, short Level, String Name) {
        this.id = id;
        this.GTypeID = GTypeID;
        this.Level = Level;
        this.Name = Name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGTypeID() {
        return this.GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public short getLevel() {
        return this.Level;
    }

    public void setLevel(short Level) {
        this.Level = Level;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
