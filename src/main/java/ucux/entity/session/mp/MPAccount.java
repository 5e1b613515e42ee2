/*
 * Holds one account record as plain fields with getters and setters, and turns its Menus text into
 * a list of MPApiMenu objects on demand. Menus keeps the stored JSON text. getmMPApiMenuList
 * parses that text with fastjson on first use and keeps the result in a private cache field. The
 * class is Serializable, so instances can be written with Java serialization.
 */
package ucux.entity.session.mp;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class MPAccount implements Serializable {

    /**
     * Fixing the serial version keeps previously serialized instances readable after the class
     * changes, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -788371495010389375L;

    //region 构造器
    public MPAccount() {
    }

    /**
     * Copies all 26 arguments into the fields of the same names, in the order given. The menu
     * cache is left null, so it is filled from Menus on the first getmMPApiMenuList call.
     */
    public MPAccount(long accountID, int type, String no, String name, String py, String pic, String desc, String tel, long rID, String rName, int followST, boolean foldSD, boolean foldContact, boolean allowCancel, boolean allowDel, boolean allowReply, long pMSID, String url, String token, String aESKey,
                     boolean rvMsg, String menus, String reply, String hisUrl, boolean msgNotify, int ver) {
        AccountID = accountID;
        Type = type;
        No = no;
        Name = name;
        PY = py;
        Pic = pic;
        Desc = desc;
        Tel = tel;
        RID = rID;
        RName = rName;
        FollowST = followST;
        FoldSD = foldSD;
        FoldContact = foldContact;
        AllowCancel = allowCancel;
        AllowDel = allowDel;
        AllowReply = allowReply;
        PMSID = pMSID;
        Url = url;
        Token = token;
        AESKey = aESKey;
        RvMsg = rvMsg;
        Menus = menus;
        Reply = reply;
        HisUrl = hisUrl;
        MsgNotify = msgNotify;
        Ver = ver;
    }

    //endregion

    private long AccountID;
    private int Type;
    private String No;
    private String Name;
    private String PY;
    private String Pic;
    private String Desc;
    private String Tel;
    private long RID;
    private String RName;
    private int FollowST;
    private boolean FoldSD;
    private boolean FoldContact;
    private boolean AllowCancel;
    private boolean AllowDel;
    private boolean AllowReply;
    private long PMSID;
    private String Url;
    private String Token;
    private String AESKey;
    private boolean RvMsg;
    private String Menus;
    private String Reply;
    private String HisUrl;
    private boolean MsgNotify;
    private int Ver;

    /**
     * Parsed form of Menus, null until getmMPApiMenuList first parses it; no setter writes this
     * field.
     */
    private List<MPApiMenu> mMPApiMenuList;

    /**
     * Returns the menus as MPApiMenu objects, parsing the Menus JSON array text once and reusing
     * that list on later calls.
     */
    public List<MPApiMenu> getmMPApiMenuList() {
        // A null Menus yields null even when a list was parsed earlier, so setting Menus to null
        // hides the cached list without clearing it.
        if (this.Menus == null)
            return null;

        // Parsing happens only while the cache is null. After that, a new value set through
        // setMenus is not reparsed, and callers get the list built from the earlier text.
        if (mMPApiMenuList == null)
            this.mMPApiMenuList = JSON.parseArray(this.Menus, MPApiMenu.class);

        return this.mMPApiMenuList;
    }

    //region set get
    public long getAccountID() {
        return AccountID;
    }

    public void setAccountID(long accountID) {
        AccountID = accountID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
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

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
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

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public long getRID() {
        return RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public int getFollowST() {
        return FollowST;
    }

    public void setFollowST(int followST) {
        FollowST = followST;
    }

    public boolean getFoldSD() {
        return FoldSD;
    }

    public void setFoldSD(boolean foldSD) {
        FoldSD = foldSD;
    }

    public boolean getFoldContact() {
        return FoldContact;
    }

    public void setFoldContact(boolean foldContact) {
        FoldContact = foldContact;
    }

    public boolean getAllowCancel() {
        return AllowCancel;
    }

    public void setAllowCancel(boolean allowCancel) {
        AllowCancel = allowCancel;
    }

    public boolean getAllowDel() {
        return AllowDel;
    }

    public void setAllowDel(boolean allowDel) {
        AllowDel = allowDel;
    }

    public boolean getAllowReply() {
        return AllowReply;
    }

    public void setAllowReply(boolean allowReply) {
        AllowReply = allowReply;
    }

    public long getPMSID() {
        return PMSID;
    }

    public void setPMSID(long PMSID) {
        this.PMSID = PMSID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getAESKey() {
        return AESKey;
    }

    public void setAESKey(String AESKey) {
        this.AESKey = AESKey;
    }

    public boolean getRvMsg() {
        return RvMsg;
    }

    public void setRvMsg(boolean rvMsg) {
        RvMsg = rvMsg;
    }

    /**
     * Returns the raw JSON text, not the parsed list; use getmMPApiMenuList for MPApiMenu objects.
     */
    public String getMenus() {
        return Menus;
    }

    /**
     * Replaces only the text; the cached list from getmMPApiMenuList stays as it was.
     */
    public void setMenus(String menus) {
        Menus = menus;
    }

    public String getReply() {
        return Reply;
    }

    public void setReply(String reply) {
        Reply = reply;
    }

    public String getHisUrl() {
        return HisUrl;
    }

    public void setHisUrl(String hisUrl) {
        HisUrl = hisUrl;
    }

    public boolean getMsgNotify() {
        return MsgNotify;
    }

    public void setMsgNotify(boolean msgNotify) {
        MsgNotify = msgNotify;
    }

    public int getVer() {
        return Ver;
    }

    public void setVer(int ver) {
        Ver = ver;
    }
    //endregion
}
