/*
 * Groups SubApp entries under a category id. Adding apps through addSubApp or addAllSubApp links
 * each app back to this category, so each app copies CatgID into its own catgID. The app list is
 * excluded from JSON in both directions, and equality rests only on CatgID.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用分类
 */
public class SubAppCategory implements Cloneable {
    private Long CatgID;//ID
    private String Name = "";//分类名
    private int EntrType;//户类型
    private boolean IsShowName;  //客户端显示名称
    private int SNO;
    /**
     * Starts as an empty, non-null list; only the add methods and callers holding the reference
     * from getSubAppList change it.
     */
    private List<SubApp> mSubAppList = new ArrayList<>();


    public SubAppCategory() {

    }

    public SubAppCategory(Long CatgID, String Name, int EntrType, boolean IsShowName, int SNO) {
        this.CatgID = CatgID;
        this.Name = Name;
        this.EntrType = EntrType;
        this.IsShowName = IsShowName;
        this.SNO = SNO;
    }

    /**
     * Null or empty input is ignored. A null element throws inside the loop, and duplicates are
     * not filtered. Each app's category is set before the bulk add.
     */
    public void addAllSubApp(List<SubApp> subAppList) {
        if (subAppList == null || subAppList.isEmpty())
            return;
        for (SubApp subApp : subAppList) {
            subApp.setCategory(this);
        }
        mSubAppList.addAll(subAppList);
    }

    /**
     * Null is ignored. Nothing stops the same app from being added twice.
     */
    public void addSubApp(SubApp subApp) {
        if (subApp == null) return;
        subApp.setCategory(this);
        mSubAppList.add(subApp);
    }

    /**
     * Linear scan that matches on SubAppID only; GID and catgID are not compared.
     */
    public boolean contains(long subAppId) {
        if (mSubAppList == null) return false;
        for (SubApp subApp : mSubAppList) {
            if (subApp.getSubAppID() == subAppId)
                return true;
        }
        return false;
    }

    /**
     * Returns the live list, so apps added through it bypass setCategory and keep their old
     * catgID.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<SubApp> getSubAppList() {
        return mSubAppList;
    }


    public Long getCatgID() {
        return CatgID;
    }

    /**
     * Apps already linked keep the id they copied in setCategory; changing it here does not update
     * them.
     */
    public void setCatgID(Long catgID) {
        CatgID = catgID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getEntrType() {
        return EntrType;
    }

    public void setEntrType(int entrType) {
        EntrType = entrType;
    }

    public boolean getIsShowName() {
        return IsShowName;
    }

    public void setIsShowName(boolean isShowName) {
        IsShowName = isShowName;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }


    /**
     * Shallow copy: the clone shares mSubAppList with the original, so adding to one shows in the
     * other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubAppCategory that = (SubAppCategory) o;

        // Equal when both CatgIDs are null or both hold equal values; Name and the app list are
        // ignored.
        return !(CatgID != null ? !CatgID.equals(that.CatgID) : that.CatgID != null);

    }

    @Override
    public int hashCode() {
        return CatgID != null ? CatgID.hashCode() : 0;
    }
}
