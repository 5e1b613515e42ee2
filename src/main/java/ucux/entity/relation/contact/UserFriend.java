/*
 * Holds one friend's fields with plain accessors and implements the contact-book row. Without a
 * style, the key is FUID, the avatar is Pic and the second line is Desc. When an adapter style is
 * attached it supplies placeholder, name and remark.
 */
package ucux.entity.relation.contact;

import UXBL.DROID.R;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;


/**
 * A friend of the current user (table USER_FRIEND): FUID is the friend's user id, Remark the name
 * the user gave them. Shown as a contact-book row under the remark, or the friend's name when
 * there is none; an attached adapter or sticky-header style, when set, supplies the display
 * values instead.
 */
public class UserFriend extends ContactBookEntry {

    /**
     * Kept only as data; the contact-book methods key on FUID instead.
     */
    private long FID;
    private long FUID;
    private String FName;
    private String Remark;
    private String Tel;
    private String Pic;
    private String Desc;
    private String PY;


    public UserFriend() {
    }

    public UserFriend(long FID, long FUID, String FName, String Remark, String Tel, String Pic, String Desc, String PY) {
        this.FID = FID;
        this.FUID = FUID;
        this.FName = FName;
        this.Remark = Remark;
        this.Tel = Tel;
        this.Pic = Pic;
        this.Desc = Desc;
        this.PY = PY;
    }

    public long getFID() {
        return this.FID;
    }

    public void setFID(long FID) {
        this.FID = FID;
    }

    public long getFUID() {
        return this.FUID;
    }

    public void setFUID(long FUID) {
        this.FUID = FUID;
    }

    public String getFName() {
        return this.FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getTel() {
        return this.Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getPic() {
        return this.Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getDesc() {
        return this.Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getPY() {
        return this.PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    //region IContactBook

    @Override
    @JSONField(serialize = false, deserialize = false)
    public long getPrimaryKey() {
        // The friend's user id, not FID, is the key, so getMapKey yields "UserFriend_<FUID>".
        return FUID;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getHead() {
        return Pic;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getDefResId() {
        // Same generic avatar placeholder as Member when no style is attached.
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMainName() {
        // TextUtils.isEmpty treats null and "" alike: Remark null or "" with FName "F" shows "F",
        // while any non-empty Remark is shown instead of FName.
        return adapterStyle != null ? adapterStyle.getMainName(this) : (TextUtils.isEmpty(Remark) ? FName : Remark);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getRemarkName() {
        // Without a style the second line is Desc, possibly null.
        return adapterStyle != null ? adapterStyle.getRemarkName(this) : Desc;
    }
    //endregion
}
