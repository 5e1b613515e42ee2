/*
 * Plain mutable holder for one friend request row, filled by UserFriendReqeustDao through either
 * the seven-argument constructor or the setters. ReqID is the table key, and FUID is stored beside
 * it as an ordinary NOT NULL column.
 */
package ucux.entity.relation;

/**
 * A friend request (User/GetUserFriendRequest), stored in table USER_FRIEND_REQEUST. Scene is
 * UesrFriendRequestScene (1: another user asks this user), Status is UserRequestStatus (0
 * pending, 1 agreed, 2 rejected).
 */
public class UserFriendReqeust {
    /**
     * Primitive, so a new object has key 0 until the key is set; UserFriendReqeustDao always binds
     * it and never treats it as missing.
     */
    private long ReqID;
    private long FUID;
    /**
     * Pic, Title and Msg are the only fields that may be null; a NULL column arrives here as null.
     */
    private String Pic;
    private String Title;
    private String Msg;
    private int Scene;
    private int Status;

    public UserFriendReqeust() {
    }

    /**
     * The parameter order must match the DAO's readEntity argument order. Swapping two long or two
     * int parameters would still compile but would mix up the values.
     */
    public UserFriendReqeust(long ReqID, long FUID, String Pic, String Title, String Msg, int Scene, int Status) {
        this.ReqID = ReqID;
        this.FUID = FUID;
        this.Pic = Pic;
        this.Title = Title;
        this.Msg = Msg;
        this.Scene = Scene;
        this.Status = Status;
    }

    public long getReqID() {
        return this.ReqID;
    }

    public void setReqID(long ReqID) {
        this.ReqID = ReqID;
    }

    public long getFUID() {
        return this.FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

    public String getPic() {
        return this.Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getMsg() {
        return this.Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public int getScene() {
        return this.Scene;
    }

    public void setScene(int Scene) {
        this.Scene = Scene;
    }

    public int getStatus() {
        return this.Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
