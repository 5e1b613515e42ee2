/*
 * Holds one user record: identity, contact details, avatar, description and relation-grouping
 * fields. It is filled either by the all-argument constructor or by the no-argument constructor
 * followed by setters. It also serves as a contact-book entry and a menu-with-image entry by
 * mapping those interfaces onto its own fields: name is the title, main name and third sort key,
 * pic is the head and picture URL, and desc is the remark and subtitle. Every interface method
 * carries @JSONField with serialize and deserialize off, so fastjson neither writes nor reads
 * these derived values. Selection and styling hooks have empty bodies, so a User keeps no UI
 * state.
 */
package ucux.entity.relation.user;

import UXBL.DROID.R;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IMenuWithImg;
import ucux.impl.IStickHeader;

public class User implements IContactBook, Serializable, IMenuWithImg {

    /**
     * Fixes the Java serialization stream identifier, so recompiling does not by itself break
     * reading stored User objects; changing this value makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -6781598024633147402L;
    private long UID;               //用户ID
    private String code;            //用户编码
    private String name;            //姓名
    private String tel;              //电话
    private int gender;             //性别
    private String pic;             //用户头像
    private String desc;            //用户描述
    private long RID;               //循环更新用
    private boolean IsHideTelToStranger; //是否向陌生人隐藏电话
    private String RName;               //关系分类名称
    private String Members;             //关系分类成员
    private String Key;                 //关系索引
    private String Email;               //邮箱

    /**
     * Takes all thirteen fields by position in declaration order; several neighbours share a type
     * (tel and pic are both String, UID and RID are both long), so swapped arguments still compile
     * and silently land in the wrong field.
     */
    public User(long UID, String code, String name, String tel, int gender, String pic, String desc, long RID, boolean IsHideTelToStranger, String RName, String Members, String Key, String Email) {
        this.UID = UID;
        this.code = code;
        this.name = name;
        this.tel = tel;
        this.gender = gender;
        this.pic = pic;
        this.desc = desc;
        this.RID = RID;
        this.IsHideTelToStranger = IsHideTelToStranger;
        this.RName = RName;
        this.Members = Members;
        this.Key = Key;
        this.Email = Email;
    }

    /**
     * Leaves every field at its default: UID and RID are 0, the strings are null and
     * IsHideTelToStranger is false, until setters run.
     */
    public User() {

    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getPYCode() {
        // Returns a constant empty string, so every User reports the same value here and nothing
        // keyed on it can tell two users apart.
        return "";
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getFirstChar() {
        // Returns a single space rather than the empty string that getPYCode and getHeaderString
        // return, so code testing for emptiness treats this value differently.
        return " ";
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getHeaderString() {
        return "";
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public long getPrimaryKey() {
        // The key is UID, so two User objects with the same UID share a key, and an instance never
        // given a UID reports 0.
        return UID;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getHead() {
        // Returns pic unchanged, as getPicUrl does, so it may be null when no avatar was set.
        return pic;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getDefResId() {
        // Falls back to the same placeholder drawable as getDefResID; the two methods differ only
        // in letter case and should return the same resource.
        return R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getMainName() {
        return name;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getRemarkName() {
        // Uses desc, which is also the subtitle, so one field feeds both the remark and the
        // subtitle display.
        return desc;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int sourceType() {
        return 0;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean isShowArrow() {
        return false;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean isSelected() {
        // Always reports false, and setSelected below discards its argument, so selection set
        // through the interface is never remembered on a User.
        return false;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setSelected(boolean isSelected) {

    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setOtherViewStyle(View imageView) {

    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setOtherView2Style(TextView imageView) {

    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setAdapterStyle(IContactBookAdapterStyle adapterStyle) {

    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setStickHeaderStyle(IStickHeader stickHeaderStyle) {

    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getSubTitle() {
        return desc;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getDescMaxLines() {
        // Limits the description to a single line for every User.
        return 1;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getTitle() {
        return name;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getPicUrl() {
        return pic;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getDefResID() {
        return R.drawable.skin_ph_avatar;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean showRightArrow() {
        return false;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getSortFieldOne() {
        // The first two sort fields are constant 0 and never separate two Users; of the three sort
        // fields, only getSortFieldThree, the name, varies, and it may be null.
        return 0;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int getSortFieldTwo() {
        return 0;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getSortFieldThree() {
        return name;
    }


    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getRID() {
        return RID;
    }

    public void setRID(long RID) {
        this.RID = RID;
    }

    public boolean getIsHideTelToStranger() {
        return IsHideTelToStranger;
    }

    public void setIsHideTelToStranger(boolean IsHideTelToStranger) {
        this.IsHideTelToStranger = IsHideTelToStranger;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public String getMembers() {
        return Members;
    }

    public void setMembers(String Members) {
        this.Members = Members;
    }

    public String getKey() {
        return Key;
    }

    /**
     * The parameter is lower-case while the field is capitalised, so no this qualifier is needed
     * here.
     */
    public void setKey(String key) {
        Key = key;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}
