package ucux.entity.push.msg;

import java.util.Date;

/**
 * Body of the new circle main topic push: the circle and its newest topic's text and date.
 */
public class RoomNewTopicMsg {
    /**
     * RoomID defaults to 0; the text and date default to null.
     */
    public long RoomID;
    public String NewTopicDesc;
    public Date NewTopicDate;

    public RoomNewTopicMsg() {
    }
}
