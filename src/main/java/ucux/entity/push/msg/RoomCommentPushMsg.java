package ucux.entity.push.msg;

/**
 * Body of a circle comment push: the name of the commenting user.
 */
public class RoomCommentPushMsg {
    /**
     * CommUName stays null when the body omits it.
     */
    public String CommUName;

    public RoomCommentPushMsg() {
    }
}
