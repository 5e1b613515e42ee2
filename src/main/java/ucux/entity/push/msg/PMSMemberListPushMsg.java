package ucux.entity.push.msg;

/**
 * Body of the PM session (chat group) pushes: the session id and, for member changes, the member
 * user ids as a JSON list.
 */
public class PMSMemberListPushMsg {
    /**
     * MembUIDs is JSON text, not a parsed list, and may be null.
     */
    public long PMSID;
    public String MembUIDs;

    public PMSMemberListPushMsg() {
    }
}
