package ucux.entity.relation.contact;

import UXBL.DROID.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IStickHeader;

/**
 * A member of a group (table "Members", see MemberDao). MTypeID 11 is a teacher, 12 a parent
 * (childMID is the child's MID), 13 a student. Shown as a contact-book row: an attached adapter
 * or sticky-header style, when set, supplies the display values instead of the member's own.
 */
public class Member implements IContactBook {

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
    private long childMID;
    private long UID;
    private String UCode;
    private String UName;
    private String tel;
    private String pic;
    private String PY;
    private int appST;
    private int admLevel;
    private boolean banned;
    private boolean allowSendInfo;
    private String props;
    private boolean MParent;

    @JSONField(serialize = false, deserialize = false)
    private IContactBookAdapterStyle adapterStyle;
    @JSONField(serialize = false, deserialize = false)
    private IStickHeader stickHeaderStyle;
    private boolean isSelected;

    public Member() {
    }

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
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMainName() {
        return adapterStyle != null ? adapterStyle.getMainName(this) : name;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getRemarkName() {
        return adapterStyle != null ? adapterStyle.getRemarkName(this) : title;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public boolean isShowArrow() {
        return adapterStyle != null && adapterStyle.isShowArrow();
    }

    @Override
    public int sourceType() {
        return 0;
    }

    @Override
    public void setOtherViewStyle(View otherView) {
        if (adapterStyle != null) {
            adapterStyle.setOtherViewStyle(otherView);
        }
    }

    @Override
    public void setOtherView2Style(TextView otherView2) {
        if (adapterStyle != null) {
            adapterStyle.setOtherView2Style(otherView2);
        }
    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {
        this.adapterStyle = adapterStyle;
    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeaderStyle) {
        this.stickHeaderStyle = stickHeaderStyle;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getPYCode() {
        if (stickHeaderStyle != null) return stickHeaderStyle.getPYCode();
        return PY == null ? "" : PY;
    }

    /**
     * The upper-case first letter of the pinyin, or "#" when it does not start with a letter.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getFirstChar() {
        if (stickHeaderStyle != null) return stickHeaderStyle.getFirstChar();
        if (!TextUtils.isEmpty(PY) && Character.isLetter(PY.charAt(0))) {
            return String.valueOf(Character.toUpperCase(PY.charAt(0)));
        }
        return "#";
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getHeaderString() {
        return stickHeaderStyle != null ? stickHeaderStyle.getHeaderString() : getFirstChar();
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSortFieldOne() {
        return 0;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getSortFieldTwo() {
        return 0;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getSortFieldThree() {
        return getPYCode();
    }
    //endregion
}
