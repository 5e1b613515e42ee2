package ucux.entity.push.msg;

/**
 * Body of the request-passed pushes (group, chat group, circle): BID is the id of the group,
 * chat session or circle that accepted the request.
 */
public class UserRequestMsg {
    /**
     * What BID names depends on which request-passed push carried it.
     */
    public long BID;

    public UserRequestMsg() {
    }
}
