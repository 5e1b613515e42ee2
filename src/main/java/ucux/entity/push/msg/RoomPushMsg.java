package ucux.entity.push.msg;

/**
 * Body of the circle (room) pushes: the circle id.
 */
public class RoomPushMsg {
    /**
     * The only field; a missing RoomID reads as 0.
     */
    public long RoomID;

    public RoomPushMsg() {
    }
}
