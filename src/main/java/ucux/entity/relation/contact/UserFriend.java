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
 * A friend of the current user (table USER_FRIEND): FUID is the friend's user id, Remark the name
 * the user gave them. Shown as a contact-book row under the remark, or the friend's name when
 * there is none; an attached adapter or sticky-header style, when set, supplies the display
 * values instead.
 */
public class UserFriend implements IContactBook {

    private long FID;
    private long FUID;
    private String FName;
    private String Remark;
    private String Tel;
    private String Pic;
    private String Desc;
    private String PY;

    @JSONField(serialize = false, deserialize = false)
    private IContactBookAdapterStyle adapterStyle;
    @JSONField(serialize = false, deserialize = false)
    private IStickHeader stickHeaderStyle;
    private boolean isSelected;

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
        return adapterStyle != null ? adapterStyle.getDefResId() : R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getMainName() {
        return adapterStyle != null ? adapterStyle.getMainName(this) : (TextUtils.isEmpty(Remark) ? FName : Remark);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public String getRemarkName() {
        return adapterStyle != null ? adapterStyle.getRemarkName(this) : Desc;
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
