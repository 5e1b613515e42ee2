/*
 * Circle entity used three ways: fastjson maps the public fields from server JSON, the
 * ICircleHomeView getters feed the circle home list, and Parcelable carries it between Android
 * components. The list getters derive their values from the stored fields (the latest topic's text
 * and date, the Recommand flag for the header) and are kept out of JSON. The parcel form writes
 * every stored field plus the tag list, but not Recommand, so a room rebuilt from a parcel always
 * counts as not recommended.
 */
package ucux.entity.session.blog;

import android.os.Parcel;
import android.os.Parcelable;

import UXBL.DROID.R;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

import ucux.impl.ICircleHomeView;
import ucux.lib.util.DateFormater;

/**
 * A circle (FBlog room). Privacy 2 = open to everybody; FollowPolicy is a RoomFollowPolicyType value.
 * CUID is the creator and Admins the admins' UIDs separated by commas. NewTopicDesc/NewTopicDate
 * describe the latest main topic. Recommand marks a room shown as recommended (not stored).
 */
public class Room implements ICircleHomeView, Parcelable {

    public long RoomID;
    public long GID;
    public String No;
    public String Name;
    public String Pic;
    public String Desc;
    public int Privacy;
    public int FollowPolicy;
    public boolean IsFollowed;
    public long CUID;
    public String Admins;
    public String NewTopicDesc;
    public Date NewTopicDate;
    public List<RoomTag> RoomTags;
    /**
     * Excluded from JSON both ways, so only the client sets it, through setRecommand; it decides
     * getHeadId and getHeadTitle.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean Recommand;

    public Room() {
    }

    public Room(long roomID, long GID, String no, String name, String pic, String desc, int privacy, int followPolicy, boolean isFollowed, long CUID, String admins, String newTopicDesc, Date newTopicDate) {
        RoomID = roomID;
        this.GID = GID;
        No = no;
        Name = name;
        Pic = pic;
        Desc = desc;
        Privacy = privacy;
        FollowPolicy = followPolicy;
        IsFollowed = isFollowed;
        this.CUID = CUID;
        Admins = admins;
        NewTopicDesc = newTopicDesc;
        NewTopicDate = newTopicDate;
    }

    /**
     * [0]: the user is the creator or an admin; [1]: the user is the creator.
     */
    public boolean[] isAdmin(long uid) {
        // The creator counts as an admin without scanning the list. Example: Admins "12, 34" and
        // uid 34 give {true, false}; a uid equal to CUID gives {true, true}.
        boolean creator = uid == CUID;
        boolean admin = creator;
        // A null Admins leaves only the creator check. Each comma-separated item is trimmed and
        // compared with the decimal text of uid, so " 34" still matches 34, and the loop stops at
        // the first match.
        if (!admin && Admins != null) {
            for (String item : Admins.split(",")) {
                if (item.trim().equals(String.valueOf(uid))) {
                    admin = true;
                    break;
                }
            }
        }
        return new boolean[]{admin, creator};
    }

    public void setRecommand(boolean recommand) {
        Recommand = recommand;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public boolean isRecommand() {
        return Recommand;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryId() {
        return RoomID;
    }

    /**
     * The latest topic's text, or the room's description before any topic.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getDetail() {
        // An empty NewTopicDesc counts as missing too, so "" falls back to Desc, which may itself
        // be null.
        return NewTopicDesc != null && NewTopicDesc.length() > 0 ? NewTopicDesc : Desc;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getDateString() {
        // A null date gives an empty string rather than null, so the row can display it directly.
        return NewTopicDate == null ? "" : DateFormater.toFriendlyString(NewTopicDate);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public Date getSortDate() {
        // Returned as is, so a room without a latest topic sorts with a null date.
        return NewTopicDate;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getDefaultPic() {
        return R.drawable.placeholder_group;
    }

    /**
     * Followed rooms (0) and recommended rooms (1) are listed under separate headers.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getHeadId() {
        return Recommand ? 1 : 0;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getHeadTitle() {
        // Chosen by the same flag as getHeadId, so a header's id and label always agree.
        return Recommand ? "推荐圈子" : "我的圈子";
    }

    public long getRoomID() {
        return RoomID;
    }

    public void setRoomID(long roomID) {
        RoomID = roomID;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long value) {
        GID = value;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getPrivacy() {
        return Privacy;
    }

    public void setPrivacy(int privacy) {
        Privacy = privacy;
    }

    public int getFollowPolicy() {
        return FollowPolicy;
    }

    public void setFollowPolicy(int followPolicy) {
        FollowPolicy = followPolicy;
    }

    public boolean getIsFollowed() {
        return IsFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        IsFollowed = isFollowed;
    }

    public long getCUID() {
        return CUID;
    }

    public void setCUID(long value) {
        CUID = value;
    }

    public String getAdmins() {
        return Admins;
    }

    public void setAdmins(String admins) {
        Admins = admins;
    }

    public String getNewTopicDesc() {
        return NewTopicDesc;
    }

    public void setNewTopicDesc(String newTopicDesc) {
        NewTopicDesc = newTopicDesc;
    }

    public Date getNewTopicDate() {
        return NewTopicDate;
    }

    public void setNewTopicDate(Date newTopicDate) {
        NewTopicDate = newTopicDate;
    }

    public List<RoomTag> getRoomTags() {
        return RoomTags;
    }

    public void setRoomTags(List<RoomTag> roomTags) {
        RoomTags = roomTags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format: the Parcel constructor reads these fields in exactly
        // this sequence, so any change here must be mirrored there.
        dest.writeLong(RoomID);
        dest.writeLong(GID);
        dest.writeString(No);
        dest.writeString(Name);
        dest.writeString(Pic);
        dest.writeString(Desc);
        dest.writeInt(Privacy);
        dest.writeInt(FollowPolicy);
        dest.writeByte(IsFollowed ? (byte) 1 : (byte) 0);
        dest.writeLong(CUID);
        dest.writeString(Admins);
        dest.writeString(NewTopicDesc);
        // A null date is written as -1, which the Parcel constructor turns back into null; any
        // other date travels as epoch milliseconds.
        dest.writeLong(NewTopicDate != null ? NewTopicDate.getTime() : -1L);
        // Written last because the constructor reads it last; a null list is recorded as such and
        // createTypedArrayList returns null for it. Recommand is not written.
        dest.writeTypedList(RoomTags);
    }

    /**
     * Used by CREATOR; Recommand keeps its default false here.
     */
    protected Room(Parcel in) {
        RoomID = in.readLong();
        GID = in.readLong();
        No = in.readString();
        Name = in.readString();
        Pic = in.readString();
        Desc = in.readString();
        Privacy = in.readInt();
        FollowPolicy = in.readInt();
        IsFollowed = in.readByte() != 0;
        CUID = in.readLong();
        Admins = in.readString();
        NewTopicDesc = in.readString();
        long tmpNewTopicDate = in.readLong();
        NewTopicDate = tmpNewTopicDate == -1L ? null : new Date(tmpNewTopicDate);
        // Each tag is rebuilt through RoomTag.CREATOR, which must read what RoomTag.writeToParcel
        // wrote.
        RoomTags = in.createTypedArrayList(RoomTag.CREATOR);
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
