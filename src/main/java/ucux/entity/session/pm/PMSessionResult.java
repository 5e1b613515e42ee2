/*
 * Carries one session record and presents it through ISessionAdapter. Fields are filled by the
 * 26-argument constructor or by setters, and the adapter methods read from them: getKey from
 * PMSID, getName from Name, getSessionDesc from Desc, getMarkType from tipLevel, getUnreadCnt from
 * unReadCount and getDate from Date. getDateString formats that same Date with DateFormater, and
 * getDefaultHead supplies a fixed drawable while getHeadUrl returns null. The remaining adapter
 * methods return fixed values.
 */
package ucux.entity.session.pm;

import UXBL.DROID.R;

import java.util.Date;

import ucux.enums.SDType;
import ucux.impl.ISessionAdapter;
import ucux.lib.util.DateFormater;

public class PMSessionResult implements ISessionAdapter {
    public PMSessionResult() {
    }

    /**
     * Assigns each argument to the field of the same name in parameter order. Several long and int
     * parameters sit side by side, such as GID then CUID and tipLevel then unReadCount, so swapped
     * arguments still compile and go unnoticed.
     */
    public PMSessionResult(long PMSID, int type, int curUserCnt, String name, String pic, String desc, String no, String invCode, String myNickName, String extTargetID, int maxUserCnt, int groupPolicy, long GID, long CUID, boolean isSave, String PMSMembers, boolean isTop, boolean noDisturb, boolean isMember, long USERID, Date date, int tipLevel, int unReadCount, int Status, int GExtType, String ScenceID) {
        this.PMSID = PMSID;
        Type = type;
        CurUserCnt = curUserCnt;
        Name = name;
        Pic = pic;
        Desc = desc;
        No = no;
        InvCode = invCode;
        MyNickName = myNickName;
        ExtTargetID = extTargetID;
        MaxUserCnt = maxUserCnt;
        GroupPolicy = groupPolicy;
        this.GID = GID;
        this.CUID = CUID;
        IsSave = isSave;
        this.PMSMembers = PMSMembers;
        IsTop = isTop;
        NoDisturb = noDisturb;
        IsMember = isMember;
        this.USERID = USERID;
        Date = date;
        this.tipLevel = tipLevel;
        this.unReadCount = unReadCount;
        this.Status = Status;
        this.GExtType = GExtType;
        this.ScenceID = ScenceID;
    }

    private long PMSID;
    private int Type;
    private int CurUserCnt;
    private String Name;
    private String Pic;
    private String Desc;
    private String No;
    private String InvCode;
    private String MyNickName;
    private String ExtTargetID;
    private int MaxUserCnt;
    private int GroupPolicy;
    private long GID;
    private long CUID;
    private boolean IsSave;
    /**
     * Members are kept here as one String, not as PMSMembers objects, and nothing in this class
     * parses it.
     */
    private String PMSMembers;
    private boolean IsTop;
    private boolean NoDisturb;
    private boolean IsMember;
    private long USERID;
    /**
     * The field shares its name with the java.util.Date type, so inside this class a bare Date in
     * an expression names the field, as in getDateString.
     */
    private Date Date;
    private int tipLevel;
    private int unReadCount;
    private int Status;
    private int GExtType;
    private String ScenceID;

    /**
     * The mark type is tipLevel, the same value getTipLevel returns, so setTipLevel changes what
     * this method reports.
     */
    @Override
    public int getMarkType() {
        return tipLevel;
    }

    /**
     * Reads unReadCount, which is also reachable as getUnReadCount; both names return the same
     * field.
     */
    @Override
    public int getUnreadCnt() {
        return unReadCount;
    }

    /**
     * Always returns the same drawable resource ID from the generated R class. getHeadUrl below
     * returns null, so no per-session picture is offered through the adapter.
     */
    @Override
    public int getDefaultHead() {
        return R.drawable.skin_contact_groupchat;
    }

    @Override
    public String getHeadUrl() {
        return null;
    }

    /**
     * Formats the stored Date on each call rather than caching a string, so the text follows
     * changes made through setDate.
     */
    @Override
    public String getDateString() {
        return DateFormater.toFriendlyString(Date);
    }

    @Override
    public String getTips() {
        return null;
    }

    @Override
    public String getTipsColor() {
        return null;
    }

    /**
     * Returns an empty string, while getTips and getTipsColor return null, so callers see
     * different empty values across these getters.
     */
    @Override
    public String getSessionTitleColor() {
        return "";
    }

    @Override
    public int getSessionBgColor() {
        return 0;
    }

    @Override
    public SDType getSdType() {
        // Every instance reports SDType.PM, whatever its Type field holds.
        return SDType.PM;
    }

    @Override
    public int getSessionSNO() {
        return 0;
    }

    @Override
    public int getSNO() {
        return 0;
    }

    @Override
    public int getCmdType() {
        return 0;
    }

    @Override
    public String getCmd() {
        return null;
    }

    /**
     * Uses the decimal text of PMSID as the key, so PMSID 507 gives "507".
     */
    @Override
    public String getKey() {
        return String.valueOf(PMSID);
    }

    @Override
    public String getSessionDesc() {
        return Desc;
    }

    //region set get
    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getCurUserCnt() {
        return CurUserCnt;
    }

    public void setCurUserCnt(int curUserCnt) {
        CurUserCnt = curUserCnt;
    }

    @Override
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

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getInvCode() {
        return InvCode;
    }

    public void setInvCode(String invCode) {
        InvCode = invCode;
    }

    public String getMyNickName() {
        return MyNickName;
    }

    public void setMyNickName(String myNickName) {
        MyNickName = myNickName;
    }

    public String getExtTargetID() {
        return ExtTargetID;
    }

    public void setExtTargetID(String extTargetID) {
        ExtTargetID = extTargetID;
    }

    public int getMaxUserCnt() {
        return MaxUserCnt;
    }

    public void setMaxUserCnt(int maxUserCnt) {
        MaxUserCnt = maxUserCnt;
    }

    public int getGroupPolicy() {
        return GroupPolicy;
    }

    public void setGroupPolicy(int groupPolicy) {
        GroupPolicy = groupPolicy;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getCUID() {
        return CUID;
    }

    public void setCUID(long CUID) {
        this.CUID = CUID;
    }

    public boolean getIsSave() {
        return IsSave;
    }

    public void setIsSave(boolean isSave) {
        IsSave = isSave;
    }

    public String getPMSMembers() {
        return PMSMembers;
    }

    public void setPMSMembers(String PMSMembers) {
        this.PMSMembers = PMSMembers;
    }

    public boolean getIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }

    public boolean getNoDisturb() {
        return NoDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        NoDisturb = noDisturb;
    }

    public boolean getIsMember() {
        return IsMember;
    }

    public void setIsMember(boolean isMember) {
        IsMember = isMember;
    }

    public long getUSERID() {
        return USERID;
    }

    public void setUSERID(long USERID) {
        this.USERID = USERID;
    }

    @Override
    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public int getTipLevel() {
        return tipLevel;
    }

    public void setTipLevel(int tipLevel) {
        this.tipLevel = tipLevel;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getGExtType() {
        return GExtType;
    }

    public void setGExtType(int GExtType) {
        this.GExtType = GExtType;
    }

    public String getScenceID() {
        return ScenceID;
    }

    public void setScenceID(String scenceID) {
        ScenceID = scenceID;
    }
    //endregion
}
