package ucux.entity.push.msg;

/**
 * Body of the AddComm push: a new comment on a notice of group GID, by the user called name.
 */
public class InfoCommPushMsg {
    /**
     * name may be null when absent; GID then defaults to 0.
     */
    public long GID;
    public String name;

    public InfoCommPushMsg() {
    }
}
