/*
 * Holds one comment: its author, the item being commented on and that item's owner, the parent
 * comment and parent author it replies to, a time, a content type and the raw content string.
 * getInfoCmtContent parses the raw cont string into an InfoCmtContent only when asked and keeps it
 * behind a WeakReference, so the parsed object can be reclaimed and rebuilt on a later call. For
 * comparison it reports commID as its primary id and its date, with descending order, while Praise
 * reports ascending order. The error message and the parsed content are left out of fastjson
 * output.
 */
package ucux.entity.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.lang.ref.WeakReference;
import java.util.Date;

import ucux.entity.content.InfoCmtContent;
import ucux.impl.IDateComparator;
import ucux.impl.IPrimaryIDComparator;

public class Comment implements IPrimaryIDComparator, IDateComparator {

    private long commID;            //评论ID
    private int Scence;             //评论场景
    private long BID;               //被评论信息ID
    private long BUID;              //被评论信息发布者UID
    private long PCommID;           //父评论ID
    private long PUID;              //父评论人UID
    private String PUName;          //父评论人姓名
    private String PDesc;           //父评论人显示名称
    private long UID;               //评论人UID
    private String UName;           //评论人姓名
    private String UPic;            //评论人头像
    private Date date;              //评论时间
    private int contType;           //评论内容类型
    private String cont;            //评论内容
    private boolean isDel;          //是否逻辑删除
    private long GID;               //分组ID
    private long BRID;              //被评论信息循环更新ID

    public Comment() {
    }

    /**
     * Takes all seventeen fields by position; the scence parameter is written to the capitalised
     * Scence field, which needs no this qualifier.
     */
    public Comment(long commID, int scence, long BID, long BUID, long PCommID, long PUID, String PUName, String PDesc, long UID, String UName, String UPic, Date date, int contType, String cont, boolean isDel, long GID, long BRID) {
        this.commID = commID;
        Scence = scence;
        this.BID = BID;
        this.BUID = BUID;
        this.PCommID = PCommID;
        this.PUID = PUID;
        this.PUName = PUName;
        this.PDesc = PDesc;
        this.UID = UID;
        this.UName = UName;
        this.UPic = UPic;
        this.date = date;
        this.contType = contType;
        this.cont = cont;
        this.isDel = isDel;
        this.GID = GID;
        this.BRID = BRID;
    }

    /**
     * 引用回复留言内容
     */
    private WeakReference<InfoCmtContent> infoCmtContentRef = null;
    /**
     * 异常信息
     */
    private String exMsg;

    /**
     * Reuses the cached object while it is still reachable; otherwise parses cont with fastjson,
     * uses a blank InfoCmtContent when cont is null or empty, and on any parse exception uses a
     * placeholder whose description reads "Failed to get the comment content.". Whatever is built
     * is cached again. setCont does not clear this cache, so a later call can still return the
     * earlier parse while its referent lives.
     */
    @JSONField(serialize = false)
    public InfoCmtContent getInfoCmtContent() {
        InfoCmtContent result = infoCmtContentRef == null ? null : infoCmtContentRef.get();
        if (result == null) {
            try {
                InfoCmtContent info;
                if(!TextUtils.isEmpty(cont)){
                    info = JSON.parseObject(cont, InfoCmtContent.class);
                }else{
                    info = new InfoCmtContent();
                }
                infoCmtContentRef = new WeakReference<>(info);
                result = info;
            } catch (Exception e) {
                InfoCmtContent info = new InfoCmtContent();
                info.setDesc("获取留言内容失败。");
                infoCmtContentRef = new WeakReference<>(info);
                result = info;
            }
        }
        // Returns the strongly held local result, so collection of the weak referent cannot
        // make this call return null.
        return result;
    }

    @JSONField(serialize = false)
    public String getExMsg() {
        return exMsg;
    }

    @JSONField(serialize = false)
    public void setExMsg(String exMsg) {
        this.exMsg = exMsg;
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryId() {
        // Marked serialize false so the same id is not written twice, once here and once through
        // getCommID.
        return commID;
    }

    @Override
    public boolean isAsc() {
        // Descending, the opposite of Praise, which reports true.
        return false;
    }

    public long getCommID() {
        return commID;
    }

    public void setCommID(long commID) {
        this.commID = commID;
    }

    public int getScence() {
        return Scence;
    }

    public void setScence(int scence) {
        Scence = scence;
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

    public long getPCommID() {
        return PCommID;
    }

    public void setPCommID(long PCommID) {
        this.PCommID = PCommID;
    }

    public long getPUID() {
        return PUID;
    }

    public void setPUID(long PUID) {
        this.PUID = PUID;
    }

    public String getPUName() {
        return PUName;
    }

    public void setPUName(String PUName) {
        this.PUName = PUName;
    }

    public String getPDesc() {
        return PDesc;
    }

    public void setPDesc(String PDesc) {
        this.PDesc = PDesc;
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

    public int getContType() {
        return contType;
    }

    public void setContType(int contType) {
        this.contType = contType;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    /**
     * The logical-delete flag is only stored; nothing in this class filters or hides deleted
     * comments.
     */
    public boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public long getBRID() {
        return BRID;
    }

    public void setBRID(long BRID) {
        this.BRID = BRID;
    }
}
