/*
 * Circle topic entity shared by the JSON layer, the circle list views and Android parcels. Server
 * JSON fills the public fields, the ICircleListView getters expose the author, date, counts and
 * the lazily parsed InfoContent, and the hidden content field caches that parse until setCont
 * replaces the text. addTopPraises and removeTopPraises edit TopPraises in place. A parcel carries
 * only the scalar and string fields, so TopPraises, TopComments and the parsed content are absent
 * after a round trip.
 */
package ucux.entity.session.blog;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ucux.entity.content.InfoContent;
import ucux.entity.session.Comment;
import ucux.entity.session.Praise;
import ucux.impl.ICircleListView;
import ucux.impl.IDateComparator;
import ucux.lib.util.DateFormater;
import ucux.res.ResConfig;

/**
 * A circle topic. PID 0 marks a main topic, otherwise the main topic it replies to. Cont is the
 * InfoContent as JSON; Hot 1 marks an essence topic; FollowerStatus is the author's FollowerStatus in
 * the room. TopPraises/TopComments are the first likes and comments sent along with it. Uuid links a
 * topic to its draft, SendErrorMsg tells why sending it failed.
 */
public class Topic implements ICircleListView, IDateComparator, Parcelable {

    /**
     * Identity key together with RoomID in equals; hashCode uses this alone.
     */
    public long TopicID;
    public long PID;
    public long RoomID;
    public long UID;
    public String UName;
    public String UPic;
    /**
     * Assign through setCont rather than this public field: writing it directly leaves an earlier
     * parsed InfoContent in the cache, so getContent keeps returning the old content.
     */
    public String Cont;
    public Date Date;
    public Date RplDate;
    public int PraiseCnt;
    public int CommCnt;
    public boolean IsPraise;
    public boolean IsTop;
    public int Hot;
    public int FollowerStatus;
    public int FloorNo;
    /**
     * Holds only the first likes sent with the topic; its size can differ from PraiseCnt, which
     * addTopPraises and removeTopPraises never change.
     */
    public List<Praise> TopPraises;
    public List<Comment> TopComments;
    /**
     * Parcelled along with SendErrorMsg, so a topic passed between screens keeps its draft link
     * and failure text.
     */
    public String Uuid;
    public String SendErrorMsg;

    public Topic() {
    }

    public Topic(long topicID, long PID, long roomID, long UID, String UName, String UPic, String cont, Date date, Date rplDate, int praiseCnt, int commCnt, boolean isPraise, boolean isTop, int hot, int followerStatus, int floorNo) {
        TopicID = topicID;
        this.PID = PID;
        RoomID = roomID;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        Cont = cont;
        Date = date;
        RplDate = rplDate;
        PraiseCnt = praiseCnt;
        CommCnt = commCnt;
        IsPraise = isPraise;
        IsTop = isTop;
        Hot = hot;
        FollowerStatus = followerStatus;
        FloorNo = floorNo;
    }

    /**
     * Cache of the parsed Cont, kept out of JSON and out of the parcel; getContent rebuilds it on
     * demand.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient InfoContent content;

    public String getCont() {
        return Cont;
    }

    /**
     * Parsed from Cont on first use; setCont drops the parsed copy.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public InfoContent getContent() {
        // Parses only while the cache is empty and Cont has text, so null or "" gives null on
        // every call, and later calls return the same parsed object until setCont clears it.
        if (content == null && Cont != null && Cont.length() > 0)
            content = JSON.parseObject(Cont, InfoContent.class);
        return content;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryId() {
        return TopicID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getPic() {
        return UPic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getName() {
        return UName;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getDefaultPic() {
        return ResConfig.DEF_AVATAR;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getDateString() {
        // A null Date gives an empty string, not null.
        return Date == null ? "" : DateFormater.toFriendlyString(Date);
    }

    @Override
    public boolean isHotArtical() {
        // Only the value 1 counts; 0, 2 or any other Hot value is not an essence topic.
        return Hot == 1;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getFavCnt() {
        return PraiseCnt;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getCmtCnt() {
        return CommCnt;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public List<Comment> getTop5Comment() {
        // Returns the list as stored: null when none was sent, or after a parcel round trip.
        return TopComments;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public List<Praise> getTop5Praises() {
        return TopPraises;
    }

    /**
     * Puts the like first in TopPraises.
     */
    public void addTopPraises(Praise praise) {
        // A null like is ignored; the list is created on first use.
        if (praise == null)
            return;
        if (TopPraises == null)
            TopPraises = new ArrayList<>();
        // Index 0 puts the newest like first; no duplicate check is made, so liking twice adds two
        // entries.
        TopPraises.add(0, praise);
    }

    /**
     * Drops the likes of the same user from TopPraises.
     */
    public void removeTopPraises(Praise praise) {
        if (praise == null || TopPraises == null)
            return;
        // Matches by UID only, so every like from that user is removed, not just the instance
        // passed in; the iterator's remove avoids ConcurrentModificationException during the loop.
        for (Iterator<Praise> it = TopPraises.iterator(); it.hasNext(); ) {
            if (it.next().getUID() == praise.getUID())
                it.remove();
        }
    }

    /**
     * Newest first.
     */
    @Override
    public boolean isAsc() {
        return false;
    }

    /**
     * Topics are equal when they have the same TopicID and RoomID.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof also accepts subclasses, and a null argument is rejected here.
        if (!(o instanceof Topic))
            return false;
        Topic other = (Topic) o;
        // PID and every other field are ignored, so two copies of one topic with different counts
        // still compare equal.
        return TopicID == other.TopicID && RoomID == other.RoomID;
    }

    @Override
    public int hashCode() {
        // Uses only TopicID, which equal topics share, so equals and hashCode stay consistent. It
        // folds the high half into the low: TopicID 5 hashes to 5, and TopicID 2^32+1 gives
        // (2^32+1) ^ 1 = 2^32, which casts to int 0.
        return (int) (TopicID ^ (TopicID >>> 32));
    }

    public long getTopicID() {
        return TopicID;
    }

    public void setTopicID(long topicID) {
        TopicID = topicID;
    }

    public long getPID() {
        return PID;
    }

    public void setPID(long value) {
        PID = value;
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

    public String getUName() {
        return UName;
    }

    public void setUName(String value) {
        UName = value;
    }

    public String getUPic() {
        return UPic;
    }

    public void setUPic(String value) {
        UPic = value;
    }

    public void setCont(String cont) {
        Cont = cont;
        content = null;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public Date getRplDate() {
        return RplDate;
    }

    public void setRplDate(Date rplDate) {
        RplDate = rplDate;
    }

    public int getPraiseCnt() {
        return PraiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        PraiseCnt = praiseCnt;
    }

    public int getCommCnt() {
        return CommCnt;
    }

    public void setCommCnt(int commCnt) {
        CommCnt = commCnt;
    }

    public boolean getIsPraise() {
        return IsPraise;
    }

    public void setIsPraise(boolean isPraise) {
        IsPraise = isPraise;
    }

    public boolean getIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }

    public int getHot() {
        return Hot;
    }

    public void setHot(int hot) {
        Hot = hot;
    }

    public int getFollowerStatus() {
        return FollowerStatus;
    }

    public void setFollowerStatus(int followerStatus) {
        FollowerStatus = followerStatus;
    }

    public int getFloorNo() {
        return FloorNo;
    }

    public void setFloorNo(int floorNo) {
        FloorNo = floorNo;
    }

    public List<Praise> getTopPraises() {
        return TopPraises;
    }

    public void setTopPraises(List<Praise> topPraises) {
        TopPraises = topPraises;
    }

    public List<Comment> getTopComments() {
        return TopComments;
    }

    public void setTopComments(List<Comment> topComments) {
        TopComments = topComments;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public String getSendErrorMsg() {
        return SendErrorMsg;
    }

    public void setSendErrorMsg(String sendErrorMsg) {
        SendErrorMsg = sendErrorMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format and must stay in step with the Parcel constructor,
        // field for field.
        dest.writeLong(TopicID);
        dest.writeLong(PID);
        dest.writeLong(RoomID);
        dest.writeLong(UID);
        dest.writeString(UName);
        dest.writeString(UPic);
        dest.writeString(Cont);
        // Null dates are written as -1 and restored as null; other dates travel as epoch
        // milliseconds.
        dest.writeLong(Date != null ? Date.getTime() : -1L);
        dest.writeLong(RplDate != null ? RplDate.getTime() : -1L);
        dest.writeInt(PraiseCnt);
        dest.writeInt(CommCnt);
        dest.writeByte(IsPraise ? (byte) 1 : (byte) 0);
        dest.writeByte(IsTop ? (byte) 1 : (byte) 0);
        dest.writeInt(Hot);
        dest.writeInt(FollowerStatus);
        dest.writeInt(FloorNo);
        dest.writeString(Uuid);
        dest.writeString(SendErrorMsg);
    }

    /**
     * Reads in writeToParcel's order; the lists it does not read stay null, so callers of
     * getTop5Comment and getTop5Praises must handle null.
     */
    protected Topic(Parcel in) {
        TopicID = in.readLong();
        PID = in.readLong();
        RoomID = in.readLong();
        UID = in.readLong();
        UName = in.readString();
        UPic = in.readString();
        Cont = in.readString();
        long tmpDate = in.readLong();
        Date = tmpDate == -1L ? null : new Date(tmpDate);
        long tmpRplDate = in.readLong();
        RplDate = tmpRplDate == -1L ? null : new Date(tmpRplDate);
        PraiseCnt = in.readInt();
        CommCnt = in.readInt();
        IsPraise = in.readByte() != 0;
        IsTop = in.readByte() != 0;
        Hot = in.readInt();
        FollowerStatus = in.readInt();
        FloorNo = in.readInt();
        Uuid = in.readString();
        SendErrorMsg = in.readString();
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
