package ucux.entity.relation.contact;

/**
 * A member found by name and invite code (registration by invite code). A positive UID means the
 * member already has an account, whose login code is UCode.
 */
public class MemberSearch {
    public long MID;
    /**
     * Positive when an account exists; UCode is then its login code.
     */
    public long UID;
    public String UCode;
    public String MName;
    public String GName;
    public String PGName;

    public MemberSearch() {
    }
}
