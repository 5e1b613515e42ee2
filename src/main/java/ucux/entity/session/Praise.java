/*
 * Records one like on a business item: its own id, the app id, the liked item and its owner, the
 * liker's id, name and avatar, the time and a group id. It takes part in date-based comparison
 * through getDate and isAsc, reporting ascending order where Comment reports descending, and
 * unlike Comment it has no primary-id comparison.
 */
package ucux.entity.session;

import java.util.Date;

import ucux.impl.IDateComparator;

public class Praise implements IDateComparator{

    private long praiseID;          //点赞ID
    private long appID;             //应用ID
    private long BID;               //被点赞业务ID
    private long BUID;              //被点赞人ID
    private long UID;               //点赞人ID
    private String UName;           //点赞人姓名
    private String UPic;            //点赞人头像
    private Date date;              //点赞时间
    private long GID;               //分组ID

    /**
     * Takes all nine fields by position; BID, BUID and UID are adjacent longs, so swapping them
     * still compiles.
     */
    public Praise(long praiseID, long appID, long BID, long BUID, long UID, String UName, String UPic, Date date, long GID) {
        this.praiseID = praiseID;
        this.appID = appID;
        this.BID = BID;
        this.BUID = BUID;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.date = date;
        this.GID = GID;
    }

    public Praise(){}

    @Override
    public boolean isAsc() {
        return true;
    }

    public long getPraiseID() {
        return praiseID;
    }

    public void setPraiseID(long praiseID) {
        this.praiseID = praiseID;
    }

    public long getAppID() {
        return appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long BID) {
        this.BID = BID;
    }

    public long getBUID() {
        return BUID;
    }

    public void setBUID(long BUID) {
        this.BUID = BUID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }
}
