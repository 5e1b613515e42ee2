package ucux.entity.push.msg;

/**
 * Body of the GetUserFriend and BeFriend pushes: the friend's user id.
 */
public class UserFriendPushMsg extends UserPushMsg {
    /**
     * FUID is the friend; PID and UID come from UserPushMsg.
     */
    public long FUID;

    public UserFriendPushMsg() {
    }
}
