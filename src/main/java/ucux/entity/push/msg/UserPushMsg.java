package ucux.entity.push.msg;

/**
 * Body of a push about a user; PID and UID are copied from the BasePushMsg that carried it.
 */
public class UserPushMsg {
    /**
     * PID and UID are copied in from the carrying BasePushMsg, alongside the body's own fields.
     */
    public long PID;
    public long UID;

    public UserPushMsg() {
    }

    public long getPID() {
        return PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }
}
