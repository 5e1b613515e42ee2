/*
 * Holds one group member's fields with plain accessors and implements the contact-book row on top
 * of them. Without a style, the key is MID, the avatar is pic, the placeholder is the generic
 * avatar and the second line is title. When an adapter style is attached it supplies the
 * placeholder, name and remark instead, receiving this member to build them. Unlike Groups it does
 * not implement Parcelable.
 */
package ucux.entity.relation.contact;

import UXBL.DROID.R;


import com.alibaba.fastjson.annotation.JSONField;


/**
 * A member of a group (table "Members", see MemberDao). MTypeID 11 is a teacher, 12 a parent
 * (childMID is the child's MID), 13 a student. Shown as a contact-book row: an attached adapter
 * or sticky-header style, when set, supplies the display values instead of the member's own.
 */
public class Member extends ContactBookEntry {

    /**
     * Boxed local row id, may be null; separate from MID, which the contact-book methods use as
     * the key.
     */
    private Long id;
    private long MID;
    private long GID;
    private short MTypeID;
    private String MTypeName;
    private String name;
    private String title;
    private String GTitle;
    private String PTel;
    private String PTitle;
    /**
     * Read as a plain long, so 0 when unset.
     */
    private long childMID;
    /**
     * User id linked to this member record; getPrimaryKey does not use it.
     */
    private long UID;
    private String UCode;
    private String UName;
    private String tel;
    private String pic;
    /**
     * Read by the base class through getPY for the index letter and the pinyin sort key; null is
     * tolerated there.
     */
    private String PY;
    private int appST;
    private int admLevel;
    private boolean banned;
    private boolean allowSendInfo;
    /**
     * Free-form string kept as received; nothing in this class parses it.
     */
    private String props;
    /**
     * Separate flag from MTypeID; nothing in this class relates the two.
     */
    private boolean MParent;


    public Member() {
    }

    /**
     * Sets all 23 stored fields; the styles and the selection flag keep their defaults of null and
     * false.
     */
    public Member(Long id, long MID, long GID, short MTypeID, String MTypeName, String name, String title, String GTitle, String PTel, String PTitle, long childMID, long UID, String UCode, String UName, String tel, String pic, String PY, int appST, int admLevel, boolean banned, boolean allowSendInfo, String props, boolean MParent) {
        this.id = id;
        this.MID = MID;
        this.GID = GID;
        this.MTypeID = MTypeID;
        this.MTypeName = MTypeName;
        this.name = name;
        this.title = title;
        this.GTitle = GTitle;
        this.PTel = PTel;
        this.PTitle = PTitle;
        this.childMID = childMID;
        this.UID = UID;
        this.UCode = UCode;
        this.UName = UName;
        this.tel = tel;
        this.pic = pic;
        this.PY = PY;
        this.appST = appST;
        this.admLevel = admLevel;
        this.banned = banned;
        this.allowSendInfo = allowSendInfo;
        this.props = props;
        this.MParent = MParent;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMID() {
        return this.MID;
    }

    public void setMID(long MID) {
        this.MID = MID;
    }

    public long getGID() {
        return this.GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public short getMTypeID() {
        return this.MTypeID;
    }

    public void setMTypeID(short MTypeID) {
        this.MTypeID = MTypeID;
    }

    public String getMTypeName() {
        return this.MTypeName;
    }

    public void setMTypeName(String MTypeName) {
        this.MTypeName = MTypeName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGTitle() {
        return this.GTitle;
    }

    public void setGTitle(String GTitle) {
        this.GTitle = GTitle;
    }

    public String getPTel() {
        return this.PTel;
    }

    public void setPTel(String PTel) {
        this.PTel = PTel;
    }

    public String getPTitle() {
        return this.PTitle;
    }

    public void setPTitle(String PTitle) {
        this.PTitle = PTitle;
    }

    public long getChildMID() {
        return this.childMID;
    }

    public void setChildMID(long childMID) {
        this.childMID = childMID;
    }

    public long getUID() {
        return this.UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getUCode() {
        return this.UCode;
    }

    public void setUCode(String UCode) {
        this.UCode = UCode;
    }

    public String getUName() {
        return this.UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getTel() {
        return this.tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPY() {
        return this.PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public int getAppST() {
        return this.appST;
    }

    public void setAppST(int appST) {
        this.appST = appST;
    }

    public int getAdmLevel() {
        return this.admLevel;
    }

    public void setAdmLevel(int admLevel) {
        this.admLevel = admLevel;
    }

    public boolean getBanned() {
        return this.banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean getAllowSendInfo() {
        return this.allowSendInfo;
    }

    public void setAllowSendInfo(boolean allowSendInfo) {
        this.allowSendInfo = allowSendInfo;
    }

    public String getProps() {
        return this.props;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public boolean getMParent() {
        return this.MParent;
    }

    public void setMParent(boolean MParent) {
        this.MParent = MParent;
    }

    //region IContactBook

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryKey() {
        // The map key is "Member_<MID>", so two Member objects with the same MID count as the same
        // pick even if their GID differs.
        return MID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getHead() {
        return pic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getDefResId() {
        // Falls back to the generic avatar placeholder when no style is attached.
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMainName() {
        // Without a style the bare name is shown, which may be null.
        return adapterStyle != null ? adapterStyle.getMainName(this) : name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getRemarkName() {
        // Without a style the second line is title as stored, null when unset; with one, the style
        // builds it from this member.
        return adapterStyle != null ? adapterStyle.getRemarkName(this) : title;
    }
    //endregion
}
