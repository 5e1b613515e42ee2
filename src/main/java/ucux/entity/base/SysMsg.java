/*
 * System message entity with public fields plus matching getters and setters. Cont holds
 * serialized content whose concrete type is chosen by Type. getBaseContent parses Cont on first
 * use and caches the result in a field excluded from JSON, so repeated calls return the same
 * object.
 */
package ucux.entity.base;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import ucux.entity.content.BaseContent;
import ucux.enums.ContentType;

public class SysMsg {
    public long MsgID;
    public long UID;
    public String Pic;
    public String Title;
    public String Desc;
    public String DescExt;
    public int CmdType;
    public String Url;
    public Date Date;
    public int Type;
    public String Cont;

    /**
     * Excluded from JSON in both directions and filled lazily by getBaseContent.
     */
    @JSONField(deserialize = false, serialize = false)
    private BaseContent baseContent;

    /**
     * Sets every stored field; baseContent stays null until first read.
     */
    public SysMsg(long MsgID, long UID, String Pic, String Title, String Desc, String DescExt, int CmdType, String Url, java.util.Date Date, int Type, String Cont) {
        this.MsgID = MsgID;
        this.UID = UID;
        this.Pic = Pic;
        this.Title = Title;
        this.Desc = Desc;
        this.DescExt = DescExt;
        this.CmdType = CmdType;
        this.Url = Url;
        this.Date = Date;
        this.Type = Type;
        this.Cont = Cont;
    }

    /**
     * Leaves every field at its default, with Date and Cont null.
     */
    public SysMsg() {
    }

    public long getMsgID() {
        return this.MsgID;
    }

    public void setMsgID(long MsgID) {
        this.MsgID = MsgID;
    }

    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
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

    public String getDesc() {
        return this.Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getDescExt() {
        return this.DescExt;
    }

    public void setDescExt(String DescExt) {
        this.DescExt = DescExt;
    }

    public int getCmdType() {
        return this.CmdType;
    }

    public void setCmdType(int CmdType) {
        this.CmdType = CmdType;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public Date getDate() {
        return this.Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public int getType() {
        return this.Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getCont() {
        return this.Cont;
    }

    public void setCont(String Cont) {
        this.Cont = Cont;
    }

    /**
     * Parses only when Cont is non-empty and nothing is cached yet; with empty Cont it returns
     * whatever is cached, null at first. The cache is never cleared, so changing Cont or Type
     * afterwards does not change the result. Exceptions from valueOf or toRealContent are not
     * caught here.
     */
    @JSONField(serialize = false)
    public BaseContent getBaseContent() {
        if(!TextUtils.isEmpty(this.Cont) && this.baseContent == null)
            this.baseContent = BaseContent.toRealContent(ContentType.valueOf(this.Type), Cont);

        return this.baseContent;
    }
}
