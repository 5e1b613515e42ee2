package ucux.entity.session.blog;

/**
 * A user's follow of a room, as returned when a follow request is approved or refused.
 */
public class Follow {

    /**
     * The follow record's id, distinct from RoomID and UID.
     */
    public long FollowID;
    public long RoomID;
    public long UID;

    public Follow() {
    }

    /**
     * Arguments run follow, room, user; all are longs, so a swapped order still compiles.
     */
    public Follow(long followID, long roomID, long UID) {
        FollowID = followID;
        RoomID = roomID;
        this.UID = UID;
    }

    public long getFollowID() {
        return FollowID;
    }

    public void setFollowID(long followID) {
        FollowID = followID;
    }

    public long getRoomID() {
        return RoomID;
    }

    public void setRoomID(long roomID) {
        RoomID = roomID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long value) {
        UID = value;
    }

}
