package ucux.entity.relation.contact;

import UXBL.DROID.R;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ucux.impl.IContactBook;
import ucux.impl.IContactBookAdapterStyle;
import ucux.impl.IContactSelect;
import ucux.impl.IContactSort;
import ucux.impl.IContactToGroupPermission;
import ucux.impl.IStickHeader;

/*
 * 可见群组实体类
 */

public class GroupPermission implements Parcelable,
        IContactBook, IContactSelect, IContactToGroupPermission, IContactSort {

    private Long id;
    private long GID;
    private long MTypeID;
    private int Per;
    private long Param1;
    private long Param2;
    private String Desc;
    private String OtherGIDs;
    private boolean IsHide;
    private String name;    //群组名称（无数据库字段）
    private String sortChar = null;

    public GroupPermission() {
    }

    public GroupPermission(Long id, long GID, long MTypeID, int Per, long Param1, long Param2,
                           String Desc, String OtherGIDs, boolean IsHide) {
        this.id = id;
        this.GID = GID;
        this.MTypeID = MTypeID;
        this.Per = Per;
        this.Param1 = Param1;
        this.Param2 = Param2;
        this.Desc = Desc;
        this.OtherGIDs = OtherGIDs;
        this.IsHide = IsHide;
    }

    @Override
    public String getPYCode() {
        String returnValue = " ";
        if (TextUtils.isEmpty(sortChar)) {
            char[] sortChars = returnValue.toCharArray();
            for(int i = 0,size = sortChars.length;i<size;i++) {
                sortChars[i] = '\u0000';//以Unicode中第一个字符排列位置作为隐藏的字符排
            }
                sortChar = new String(sortChars);
        }
        return sortChar;
    }

    @Override
    public int getSortFieldOne() {
        return 0;
    }

    @Override
    public int getSortFieldTwo() {
        return 0;
    }

    @Override
    public String getSortFieldThree() {
        return getPYCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFirstChar() {
        return " ";
    }

    @Override
    public String getHeaderString() {
        return " ";
    }

    @Override
    public long getPrimaryKey() {
        return this.id == null ? 0 : this.id;
    }

    @Override
    public String getHead() {
        return "";
    }

    @Override
    public int getDefResId() {
        return R.drawable.placeholder_group;
    }

    @Override
    public String getMainName() {
        return Desc;
    }

    @Override
    public String getRemarkName() {
        return "";
    }

    @Override
    public int sourceType() {
        return 0;
    }

    @Override
    public boolean isShowArrow() {
        return false;
    }

    @Override
    public void setOtherViewStyle(View view) {

    }

    @Override
    public void setOtherView2Style(TextView view) {

    }

    @Override
    public void setAdapterStyle(IContactBookAdapterStyle contactBookAdapterStyle) {

    }

    @Override
    public void setStickHeaderStyle(IStickHeader stickHeader) {

    }

    boolean isSelected = false;
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GroupPermission toGroupPermissionModel() {
        return this;
    }
    @Override
    public String getMapKey(){
        return this.GID + "_" + this.MTypeID + "_" + this.Param1 + "_" + this.Param2 + this.Per;
    }
    @Override
    public String getSelectName() {
        return Desc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Desc);
        dest.writeLong(this.GID);
        dest.writeLong(this.MTypeID);
        dest.writeLong(this.Param1);
        dest.writeLong(this.Param2);
        dest.writeInt(this.Per);
    }
    public static final Parcelable.Creator<GroupPermission> CREATOR = new Parcelable.Creator<GroupPermission>() {
        @Override
        public GroupPermission createFromParcel(Parcel source) {
            GroupPermission mAddr = new GroupPermission();
            mAddr.Desc= source.readString();
            mAddr.GID = source.readLong();
            mAddr.MTypeID = source.readLong();
            mAddr.Param1 = source.readLong();
            mAddr.Param2 = source.readLong();
            mAddr.Per = source.readInt();
            return mAddr;
        }

        @Override
        public GroupPermission[] newArray(int size) {
            return new GroupPermission[size];
        }
    };
    //endregion

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGID() {
        return this.GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }


    public long getMTypeID() {
        return this.MTypeID;
    }

    public void setMTypeID(long MTypeID) {
        this.MTypeID = MTypeID;
    }

    public int getPer() {
        return this.Per;
    }

    public void setPer(int Per) {
        this.Per = Per;
    }

    public long getParam1() {
        return this.Param1;
    }

    public void setParam1(long Param1) {
        this.Param1 = Param1;
    }

    public long getParam2() {
        return this.Param2;
    }

    public void setParam2(long Param2) {
        this.Param2 = Param2;
    }

    public String getDesc() {
        return this.Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getOtherGIDs() {
        return this.OtherGIDs;
    }

    public void setOtherGIDs(String OtherGIDs) {
        this.OtherGIDs = OtherGIDs;
    }

    public boolean getIsHide() {
        return this.IsHide;
    }

    public void setIsHide(boolean IsHide) {
        this.IsHide = IsHide;
    }
}
