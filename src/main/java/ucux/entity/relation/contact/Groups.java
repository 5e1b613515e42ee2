/*
 * Holds one group's fields with plain accessors, and on top of them implements the contact-book
 * row. The key is GID and the avatar is Pic, while name, remark and placeholder come from the
 * adapter style when one is attached. It also travels between Android components as a Parcelable,
 * where writeToParcel and CREATOR must handle the fields in exactly the same order and with the
 * same widths. InGroup is carried in the parcel but is not a constructor argument.
 */
package ucux.entity.relation.contact;

import UXBL.DROID.R;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;


/**
 * A group (table GROUPS). Level 1 is a school (GTypeID 11) or a company, level 2 a class
 * (GTypeID 112) or another group; PGID is the parent group, 0 for a root. JMode is the join mode
 * (JoinGroupMode) and InCode the invite code. InGroup (not stored) tells whether the current user
 * belongs to the group. Shown as a contact-book row: an attached adapter or sticky-header style,
 * when set, supplies the display values instead of the group's own.
 */
public class Groups extends ContactBookEntry implements Parcelable {

    private long GID;
    private long PGID;
    private String Name;
    private String FName;
    private String PGName;
    private String Desc;
    private String Pic;
    private String PY;
    private long RID;
    private String RName;
    private long GTypeID;
    private short Level;
    private int CTypeSNO;
    private int JMode;
    private String InCode;
    private long CardNo;
    private boolean Recommend;
    private boolean SendStudentInfo;
    /**
     * May be null; the parcel encodes null as -1.
     */
    private Date Date;
    /**
     * Not a constructor argument, so it stays false until setInGroup or a parcel sets it.
     */
    private boolean InGroup;


    public Groups() {
    }

    /**
     * Sets every stored field except InGroup; the styles and the selection flag keep their
     * defaults.
     */
    public Groups(long GID, long PGID, String Name, String FName, String PGName, String Desc, String Pic, String PY, long RID, String RName, long GTypeID, short Level, int CTypeSNO, int JMode, String InCode, long CardNo, boolean Recommend, boolean SendStudentInfo, Date Date) {
        this.GID = GID;
        this.PGID = PGID;
        this.Name = Name;
        this.FName = FName;
        this.PGName = PGName;
        this.Desc = Desc;
        this.Pic = Pic;
        this.PY = PY;
        this.RID = RID;
        this.RName = RName;
        this.GTypeID = GTypeID;
        this.Level = Level;
        this.CTypeSNO = CTypeSNO;
        this.JMode = JMode;
        this.InCode = InCode;
        this.CardNo = CardNo;
        this.Recommend = Recommend;
        this.SendStudentInfo = SendStudentInfo;
        this.Date = Date;
    }

    public long getGID() {
        return this.GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getPGID() {
        return this.PGID;
    }

    public void setPGID(long PGID) {
        this.PGID = PGID;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getFName() {
        return this.FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getPGName() {
        return this.PGName;
    }

    public void setPGName(String PGName) {
        this.PGName = PGName;
    }

    public String getDesc() {
        return this.Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getPic() {
        return this.Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getPY() {
        return this.PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public long getRID() {
        return this.RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public String getRName() {
        return this.RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public long getGTypeID() {
        return this.GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public short getLevel() {
        return this.Level;
    }

    public void setLevel(short Level) {
        this.Level = Level;
    }

    public int getCTypeSNO() {
        return this.CTypeSNO;
    }

    public void setCTypeSNO(int CTypeSNO) {
        this.CTypeSNO = CTypeSNO;
    }

    public int getJMode() {
        return this.JMode;
    }

    public void setJMode(int JMode) {
        this.JMode = JMode;
    }

    public String getInCode() {
        return this.InCode;
    }

    public void setInCode(String InCode) {
        this.InCode = InCode;
    }

    public long getCardNo() {
        return this.CardNo;
    }

    public void setCardNo(long CardNo) {
        this.CardNo = CardNo;
    }

    public boolean getRecommend() {
        return this.Recommend;
    }

    public void setRecommend(boolean Recommend) {
        this.Recommend = Recommend;
    }

    public boolean getSendStudentInfo() {
        return this.SendStudentInfo;
    }

    public void setSendStudentInfo(boolean SendStudentInfo) {
        this.SendStudentInfo = SendStudentInfo;
    }

    public Date getDate() {
        return this.Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public boolean getInGroup() {
        return this.InGroup;
    }

    public void setInGroup(boolean InGroup) {
        this.InGroup = InGroup;
    }

    //region IContactBook

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryKey() {
        // Feeds getMapKey, giving "Groups_<GID>".
        return GID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getHead() {
        return Pic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getDefResId() {
        // The adapter style's placeholder wins over the built-in group placeholder.
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.placeholder_group;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMainName() {
        // The style receives this group so it can build the name from any field; without one the
        // bare Name is shown, possibly null.
        return adapterStyle != null ? adapterStyle.getMainName(this) : Name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getRemarkName() {
        // Without a style the remark line is empty rather than null.
        return adapterStyle != null ? adapterStyle.getRemarkName(this) : "";
    }
    //endregion

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order and widths here are a contract with createFromParcel: adding, removing or
        // reordering a field on one side only shifts every later read.
        dest.writeLong(this.GID);
        dest.writeLong(this.PGID);
        dest.writeString(this.Name);
        dest.writeString(this.FName);
        dest.writeString(this.PGName);
        dest.writeString(this.Desc);
        dest.writeString(this.Pic);
        dest.writeString(this.PY);
        dest.writeLong(this.RID);
        dest.writeString(this.RName);
        dest.writeLong(this.GTypeID);
        // The short Level is widened to int; createFromParcel narrows it back.
        dest.writeInt(this.Level);
        dest.writeInt(this.CTypeSNO);
        dest.writeInt(this.JMode);
        dest.writeString(this.InCode);
        dest.writeLong(this.CardNo);
        // Booleans go out as one byte, 1 or 0, and read back as true when nonzero.
        dest.writeByte(this.Recommend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.SendStudentInfo ? (byte) 1 : (byte) 0);
        // A null Date is written as -1 so the long slot is always present; any other value is
        // epoch milliseconds.
        dest.writeLong(this.Date == null ? -1L : this.Date.getTime());
        // Written last to match its read. adapterStyle, stickHeaderStyle and the selection flag
        // are not written, so a parcelled copy arrives with no style and unselected.
        dest.writeByte(this.InGroup ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Groups from a parcel.
     */
    public static final Parcelable.Creator<Groups> CREATOR = new Parcelable.Creator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel source) {
            // Built with the no-arg constructor and filled field by field in the writeToParcel
            // order, bypassing the setters.
            Groups g = new Groups();
            g.GID = source.readLong();
            g.PGID = source.readLong();
            g.Name = source.readString();
            g.FName = source.readString();
            g.PGName = source.readString();
            g.Desc = source.readString();
            g.Pic = source.readString();
            g.PY = source.readString();
            g.RID = source.readLong();
            g.RName = source.readString();
            g.GTypeID = source.readLong();
            g.Level = (short) source.readInt();
            g.CTypeSNO = source.readInt();
            g.JMode = source.readInt();
            g.InCode = source.readString();
            g.CardNo = source.readLong();
            g.Recommend = source.readByte() != 0;
            g.SendStudentInfo = source.readByte() != 0;
            long date = source.readLong();
            // -1 restores null; any other value, e.g. 1000, becomes a Date that many milliseconds
            // after the epoch.
            g.Date = date == -1L ? null : new Date(date);
            g.InGroup = source.readByte() != 0;
            return g;
        }

        @Override
        public Groups[] newArray(int size) {
            return new Groups[size];
        }
    };
    //endregion
}
