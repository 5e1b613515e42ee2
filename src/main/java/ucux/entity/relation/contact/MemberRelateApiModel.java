package ucux.entity.relation.contact;

/**
 * A member record that may belong to the current user (Sns/GetMyMembers). ST 1 means it is
 * already related to the user.
 */
public class MemberRelateApiModel {
    public long MID;
    public long GID;
    public String GName;
    public String GPic;
    public String MName;
    /**
     * 1 means the member is already related to the current user.
     */
    public int ST;

    public MemberRelateApiModel() {
    }
}
