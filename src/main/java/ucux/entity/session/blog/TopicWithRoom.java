package ucux.entity.session.blog;

import com.alibaba.fastjson.annotation.JSONField;

import UXBL.DROID.R;

/**
 * A topic of the user listed together with its room: the list shows the room (name, picture) as
 * the head, and a tap on the head opens the room, so the head's id is the RoomID.
 */
public class TopicWithRoom extends Topic {

    public String RoomName;
    public String RoomPic;

    public TopicWithRoom() {
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getUID() {
        return RoomID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getName() {
        return RoomName;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getPic() {
        return RoomPic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getDefaultPic() {
        // A room head falls back to the group placeholder, not to the user avatar Topic uses.
        return R.drawable.placeholder_group;
    }
}
