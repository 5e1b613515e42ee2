/*
 * Models a group notice or homework item together with its draft and sending state, moving between
 * screens as a Parcelable and to and from JSON through fastjson. Cont holds the body as text, and
 * getInfoContent parses it lazily into a cached InfoContent; setCont drops that cache so the next
 * read parses again. setGroupPermissionModels keeps the receiver list and its JSON copy in Rvs in
 * step, while setRvs alone leaves the list untouched. The Parcel writer and the Parcel constructor
 * mirror each other field by field, so both must change together.
 */
package ucux.entity.session.sd;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

import ucux.entity.content.InfoContent;
import ucux.entity.relation.contact.GroupPermission;
import ucux.impl.IPrimaryIDComparator;

/**
 * A group notice or homework (InfoTypeID 1 = notice, 11 = homework). Cont is the InfoContent as JSON,
 * Rvs the receivers (GroupPermission list) as JSON, Desc the receivers as text. Sign asks receivers to
 * sign, IsSign tells whether the user signed. Timer/TimerDate schedule the sending; Uuid links a notice
 * to its draft and SendErrorMsg tells why sending it failed.
 */
public class Info implements IPrimaryIDComparator, Parcelable {

    /**
     * This is the primary id, and getPrimaryId exposes it for IPrimaryIDComparator.
     */
    public long InfoID;
    public long GID;
    public long UID;
    public String Author;
    public String Pic;
    public Date Date;
    public String Desc;
    public int InfoTypeID;
    public String InfoTypeName;
    public String SubjectName;
    public String Cont;
    public boolean Sign;
    public boolean IsSign;
    public boolean AllowComm;
    public boolean SendSms;
    public int CommCnt;
    public int PraiseCnt;
    public boolean IsPraise;
    public boolean IsFav;
    public String Rvs;
    public String BGuid;
    public boolean Timer;
    public String TimerDate;
    public String Uuid;
    public String SendErrorMsg;
    /**
     * This is the receiver list as objects. On the Parcel path it travels as a typed list, and its
     * JSON twin is Rvs.
     */
    public List<GroupPermission> GroupPermissionModels;

    public Info() {
    }

    /**
     * Covers only the server fields. Timer, TimerDate, Uuid, SendErrorMsg, GroupPermissionModels
     * and the parsed content keep their defaults (false or null).
     */
    public Info(long infoID, long GID, long UID, String author, String pic, Date date, String desc, int infoTypeID, String infoTypeName, String subjectName, String cont, boolean sign, boolean isSign, boolean allowComm, boolean sendSms, int commCnt, int praiseCnt, boolean isPraise, boolean isFav, String rvs, String BGuid) {
        InfoID = infoID;
        this.GID = GID;
        this.UID = UID;
        Author = author;
        Pic = pic;
        Date = date;
        Desc = desc;
        InfoTypeID = infoTypeID;
        InfoTypeName = infoTypeName;
        SubjectName = subjectName;
        Cont = cont;
        Sign = sign;
        IsSign = isSign;
        AllowComm = allowComm;
        SendSms = sendSms;
        CommCnt = commCnt;
        PraiseCnt = praiseCnt;
        IsPraise = isPraise;
        IsFav = isFav;
        Rvs = rvs;
        this.BGuid = BGuid;
    }

    /**
     * This is the parse cache for Cont. It is transient and excluded from JSON, so it is neither
     * serialized nor parcelled, and it is rebuilt from Cont on demand.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient InfoContent infoContent;

    public String getCont() {
        return Cont;
    }

    /**
     * Parsed from Cont on first use, unless setInfoContent gave one.
     */
    @JSONField(serialize = false, deserialize = false)
    public InfoContent getInfoContent() {
        // Parses only when nothing is cached and Cont is non-empty, so a null or empty Cont
        // returns null. A cached value is returned even if Cont was later assigned directly as a
        // field rather than through setCont.
        if (infoContent == null && Cont != null && Cont.length() > 0)
            infoContent = JSON.parseObject(Cont, InfoContent.class);
        return infoContent;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setInfoContent(InfoContent infoContent) {
        // Setting a content does not rewrite Cont, so Cont and the cached object can differ until
        // setCont is called.
        this.infoContent = infoContent;
    }

    public List<GroupPermission> getGroupPermissionModels() {
        return GroupPermissionModels;
    }

    /**
     * Also keeps the receivers as JSON in Rvs, where a reopened draft reads them.
     */
    public void setGroupPermissionModels(List<GroupPermission> models) {
        GroupPermissionModels = models;
        // A null list clears Rvs too. Otherwise Rvs becomes the fastjson text of the list,
        // replacing whatever setRvs stored.
        Rvs = models == null ? null : JSON.toJSONString(models);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryId() {
        return InfoID;
    }

    public long getInfoID() {
        return InfoID;
    }

    public void setInfoID(long infoID) {
        InfoID = infoID;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long value) {
        GID = value;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long value) {
        UID = value;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getInfoTypeID() {
        return InfoTypeID;
    }

    public void setInfoTypeID(int infoTypeID) {
        InfoTypeID = infoTypeID;
    }

    public String getInfoTypeName() {
        return InfoTypeName;
    }

    public void setInfoTypeName(String infoTypeName) {
        InfoTypeName = infoTypeName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public void setCont(String cont) {
        Cont = cont;
        // Drops the cached InfoContent so the next getInfoContent parses the new text; without
        // this, the old parsed body would still be returned.
        infoContent = null;
    }

    public boolean getSign() {
        return Sign;
    }

    public void setSign(boolean sign) {
        Sign = sign;
    }

    public boolean getIsSign() {
        return IsSign;
    }

    public void setIsSign(boolean isSign) {
        IsSign = isSign;
    }

    public boolean getAllowComm() {
        return AllowComm;
    }

    public void setAllowComm(boolean allowComm) {
        AllowComm = allowComm;
    }

    public boolean getSendSms() {
        return SendSms;
    }

    public void setSendSms(boolean sendSms) {
        SendSms = sendSms;
    }

    public int getCommCnt() {
        return CommCnt;
    }

    public void setCommCnt(int commCnt) {
        CommCnt = commCnt;
    }

    public int getPraiseCnt() {
        return PraiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        PraiseCnt = praiseCnt;
    }

    public boolean getIsPraise() {
        return IsPraise;
    }

    public void setIsPraise(boolean isPraise) {
        IsPraise = isPraise;
    }

    public boolean getIsFav() {
        return IsFav;
    }

    public void setIsFav(boolean isFav) {
        IsFav = isFav;
    }

    public String getRvs() {
        return Rvs;
    }

    public void setRvs(String rvs) {
        // Only the JSON text changes here; GroupPermissionModels keeps its old list.
        Rvs = rvs;
    }

    public String getBGuid() {
        return BGuid;
    }

    public void setBGuid(String value) {
        BGuid = value;
    }

    public boolean getTimer() {
        return Timer;
    }

    public void setTimer(boolean timer) {
        Timer = timer;
    }

    public String getTimerDate() {
        return TimerDate;
    }

    public void setTimerDate(String timerDate) {
        TimerDate = timerDate;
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
        // The field order here is the wire format. The Parcel constructor reads the same sequence,
        // so adding, removing or reordering a field means changing both places alike.
        dest.writeLong(InfoID);
        dest.writeLong(GID);
        dest.writeLong(UID);
        dest.writeString(Author);
        dest.writeString(Pic);
        // writeLong cannot carry null, so a null Date is written as -1. The reader maps -1 back to
        // null, which reserves -1 ms as the null marker.
        dest.writeLong(Date != null ? Date.getTime() : -1L);
        dest.writeString(Desc);
        dest.writeInt(InfoTypeID);
        dest.writeString(InfoTypeName);
        dest.writeString(SubjectName);
        dest.writeString(Cont);
        // Each boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(Sign ? (byte) 1 : (byte) 0);
        dest.writeByte(IsSign ? (byte) 1 : (byte) 0);
        dest.writeByte(AllowComm ? (byte) 1 : (byte) 0);
        dest.writeByte(SendSms ? (byte) 1 : (byte) 0);
        dest.writeInt(CommCnt);
        dest.writeInt(PraiseCnt);
        dest.writeByte(IsPraise ? (byte) 1 : (byte) 0);
        dest.writeByte(IsFav ? (byte) 1 : (byte) 0);
        dest.writeString(Rvs);
        dest.writeString(BGuid);
        dest.writeByte(Timer ? (byte) 1 : (byte) 0);
        dest.writeString(TimerDate);
        dest.writeString(Uuid);
        dest.writeString(SendErrorMsg);
        // writeTypedList accepts a null list, and createTypedArrayList on the reading side then
        // yields null. GroupPermission must supply a CREATOR for the list to be read back.
        dest.writeTypedList(GroupPermissionModels);
    }

    protected Info(Parcel in) {
        InfoID = in.readLong();
        GID = in.readLong();
        UID = in.readLong();
        Author = in.readString();
        Pic = in.readString();
        long tmpDate = in.readLong();
        // The -1 marker restores null; any other value becomes a Date at that epoch millisecond.
        Date = tmpDate == -1L ? null : new Date(tmpDate);
        Desc = in.readString();
        InfoTypeID = in.readInt();
        InfoTypeName = in.readString();
        SubjectName = in.readString();
        Cont = in.readString();
        Sign = in.readByte() != 0;
        IsSign = in.readByte() != 0;
        AllowComm = in.readByte() != 0;
        SendSms = in.readByte() != 0;
        CommCnt = in.readInt();
        PraiseCnt = in.readInt();
        IsPraise = in.readByte() != 0;
        IsFav = in.readByte() != 0;
        Rvs = in.readString();
        BGuid = in.readString();
        Timer = in.readByte() != 0;
        TimerDate = in.readString();
        Uuid = in.readString();
        SendErrorMsg = in.readString();
        // Reads the list with GroupPermission.CREATOR, the counterpart of writeTypedList in the
        // writer.
        GroupPermissionModels = in.createTypedArrayList(GroupPermission.CREATOR);
    }

    /**
     * Android rebuilds Info objects from a Parcel through this CREATOR. infoContent is not
     * carried, so it is parsed again from Cont when first requested.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
