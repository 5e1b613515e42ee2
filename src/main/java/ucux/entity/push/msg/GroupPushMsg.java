package ucux.entity.push.msg;

/**
 * Body of the GetGroup, GetGroups and GetMembers pushes: the group id.
 */
public class GroupPushMsg extends UserPushMsg {
    /**
     * PID and UID come from UserPushMsg; GID adds the group.
     */
    public long GID;

    public GroupPushMsg() {
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }
}
