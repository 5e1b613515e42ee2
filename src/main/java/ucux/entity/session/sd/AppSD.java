/*
 * Models one session-list row and adapts it to ISessionAdapter, so the list view can draw any kind
 * of session through the same getters. The adapter getters derive display values: getDateString
 * prefers CusDate over Date, getSessionDesc prefers a non-empty CusDesc over Desc, and
 * getDefaultHead picks a group-chat placeholder only for PM rows. fastjson skips those derived
 * getters, so only the raw fields and their plain getters and setters round-trip through JSON.
 * Serializable lets the whole row be stored or passed as a Java object.
 */
package ucux.entity.session.sd;

import UXBL.DROID.R;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import ucux.enums.SDType;
import ucux.impl.ISessionAdapter;
import ucux.lib.util.DateFormater;
import ucux.res.ResConfig;

/**
 * A row of the session list. SDType is an SDType value; BID is the id of what the session shows (group
 * id for Info, PMSID for PM, account id for MP); Local sessions have fixed SDIDs (99 system messages,
 * 100 friend requests, 200 group notices). SNO > 0 pins it; TipLevel 0 mutes it; FollowST is the
 * MPFollowStatus of an MP session. Custom sessions run their command (CmdType, Url) when opened and may
 * bring their own title color, background color, date and text (TitleColor, BgColor, CusDate, CusDesc).
 */
public class AppSD implements ISessionAdapter, Serializable {

    /**
     * Keeping this constant fixed lets stored serialized rows still deserialize after unrelated
     * code edits.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the unique key of the row, and getKey turns it into the list key string.
     */
    public long SDID;
    /**
     * The value is kept as a raw int so storage and JSON carry the number; getSdType converts it
     * to the enum.
     */
    public int SDType;
    public long BID;
    public String Title;
    public String Pic;
    public String Desc;
    public Date Date;
    public int SNO;
    public int UnReadCnt;
    public int TipLevel;
    public int FollowST;
    public String TitleColor;
    public String BgColor;
    public int CmdType;
    public String Url;
    public Date CusDate;
    public String CusDesc;

    public AppSD() {
    }

    /**
     * Assigns every field in declaration order. Callers passing arguments by position must follow
     * that order, because several neighbouring parameters share a type.
     */
    public AppSD(long SDID, int SDType, long BID, String title, String pic, String desc, Date date, int SNO, int unReadCnt, int tipLevel, int followST, String titleColor, String bgColor, int cmdType, String url, Date cusDate, String cusDesc) {
        this.SDID = SDID;
        this.SDType = SDType;
        this.BID = BID;
        Title = title;
        Pic = pic;
        Desc = desc;
        Date = date;
        this.SNO = SNO;
        UnReadCnt = unReadCnt;
        TipLevel = tipLevel;
        FollowST = followST;
        TitleColor = titleColor;
        BgColor = bgColor;
        CmdType = cmdType;
        Url = url;
        CusDate = cusDate;
        CusDesc = cusDesc;
    }

    @Override
    public int getCmdType() {
        return CmdType;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public SDType getSdType() {
        // The raw int is kept for storage and converted to the enum on each call.
        return ucux.enums.SDType.valueOf(SDType);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getKey() {
        // Session ids are numeric, so the list key is their decimal text; for example, SDID 100
        // gives "100".
        return String.valueOf(SDID);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getName() {
        return Title;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getDateString() {
        // A custom date wins whenever it is set. For example, a null CusDate with Date set shows
        // Date, and when both are null an empty string is returned instead of passing null to the
        // formatter.
        Date date = CusDate != null ? CusDate : Date;
        return date == null ? "" : DateFormater.toFriendlyString(date);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getMarkType() {
        // The raw TipLevel serves as the mark type, so muted rows report 0.
        return TipLevel;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getHeadUrl() {
        return Pic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getDefaultHead() {
        // Only PM rows fall back to the group-chat picture; every other type, including MP and
        // Info, uses the app's default avatar.
        return SDType == ucux.enums.SDType.PM.getValue() ? R.drawable.skin_contact_groupchat : ResConfig.DEF_AVATAR;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getUnreadCnt() {
        return UnReadCnt;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTips() {
        // This row carries no tip text or tip color, so both tip getters return null.
        return null;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getTipsColor() {
        return null;
    }

    /**
     * The command of a Custom session is its Url.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getCmd() {
        return Url;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSessionSNO() {
        return SNO;
    }

    /**
     * BgColor is a color text, not a resource, so no background resource is given.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSessionBgColor() {
        return 0;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSessionTitleColor() {
        return TitleColor;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSessionDesc() {
        // An empty CusDesc counts as unset. For example, CusDesc "" with Desc "hi" returns "hi",
        // and when both are null the result is null.
        return CusDesc != null && CusDesc.length() > 0 ? CusDesc : Desc;
    }

    public long getSDID() {
        return SDID;
    }

    public void setSDID(long value) {
        SDID = value;
    }

    public int getSDType() {
        return SDType;
    }

    public void setSDType(int value) {
        SDType = value;
    }

    public long getBID() {
        return BID;
    }

    public void setBID(long value) {
        BID = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int value) {
        SNO = value;
    }

    public int getUnReadCnt() {
        return UnReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        UnReadCnt = unReadCnt;
    }

    public int getTipLevel() {
        return TipLevel;
    }

    public void setTipLevel(int tipLevel) {
        TipLevel = tipLevel;
    }

    public int getFollowST() {
        return FollowST;
    }

    public void setFollowST(int followST) {
        FollowST = followST;
    }

    public String getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(String titleColor) {
        TitleColor = titleColor;
    }

    public String getBgColor() {
        return BgColor;
    }

    public void setBgColor(String bgColor) {
        BgColor = bgColor;
    }

    /**
     * The getCmdType above, which has no JSON exclusion, is the bean getter paired with this
     * setter.
     */
    public void setCmdType(int cmdType) {
        CmdType = cmdType;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public Date getCusDate() {
        return CusDate;
    }

    public void setCusDate(Date cusDate) {
        CusDate = cusDate;
    }

    public String getCusDesc() {
        return CusDesc;
    }

    public void setCusDesc(String cusDesc) {
        CusDesc = cusDesc;
    }

}
