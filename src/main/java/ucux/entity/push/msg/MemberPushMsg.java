package ucux.entity.push.msg;

/**
 * Body of the GetMember and UserMemberChg pushes: the group id and the member id.
 */
public class MemberPushMsg extends GroupPushMsg {
    /**
     * Inherits PID, UID and GID, so one body names the user, group and member.
     */
    public long MID;

    public MemberPushMsg() {
    }
}
