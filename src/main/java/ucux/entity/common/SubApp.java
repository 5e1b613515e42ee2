/*
 * A fastjson-mapped app entry that also serves the ISubAppView interface. Server fields are read
 * and written through the plain getters and setters, while the detail list, the category link and
 * the client-only state (selection, fallback icon id, JS bridge) are excluded from JSON output.
 * Linking a SubAppCategory copies its id into catgID, and equals and hashCode are built from
 * SubAppID, GID and catgID, so the category link takes part in identity.
 */
package ucux.entity.common;

import UXBL.DROID.R;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import ucux.entity.base.WebViewJsBridge;
import ucux.impl.ISubAppView;

/**
 * 应用
 */
public class SubApp implements ISubAppView, Cloneable {
    /**
     * Boxed, so it can stay null until a value is assigned; it plays no part in equals or
     * hashCode.
     */
    private Long id;//主键
    private long SubAppID;//应用ID
    private String name;//应用名
    private String icon;//图标路径
    private int EntrType;//户类型
    private int SNO;
    private int actType;//动作类型
    private String Action;
    private int CNO;
    private long GID;
    private boolean IsNew;
    private long catgID;//分区ID
    private int ElemType;//显示类型
    private int ElemSize;//显示大小
    private int ContType;
    private String AppVer;//支持的APP版本号
    private List<SubAppDetail> subAppDetails;
    private SubAppCategory category;

    /**
     * Shallow copy from Object.clone: the details list, category and jsBridge references are
     * shared between the original and the copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @JSONField(serialize = false)
    public List<SubAppDetail> getSubAppDetails() {
        return subAppDetails;
    }

    public void setSubAppDetls(List<SubAppDetail> subAppDetails) {
        this.subAppDetails = subAppDetails;
    }
    @JSONField(serialize = false)
    public SubAppCategory getCategory() {
        return category;
    }

    /**
     * Keeps catgID in step with the linked category, so equality follows the category. A category
     * with CatgID 7 sets catgID to 7, and a category whose CatgID is null sets 0.
     */
    public void setCategory(SubAppCategory category) {
        this.category = category;
        // A null category leaves the previous catgID in place rather than resetting it.
        if(this.category!=null)
        catgID = category.getCatgID()!=null?category.getCatgID():0;
    }

    public SubApp() {

    }

    /**
     * Sets every scalar field; the detail list, category, selection flag, defResId and jsBridge
     * keep their defaults.
     */
    public SubApp(Long id, long SubAppID, String name, String icon, int EntrType,
                  int SNO, int actType, String Action, int CNO, long GID, boolean IsNew, long catgID, int ElemType, int ElemSize,
                  int ContType, String AppVer) {
        this.id = id;
        this.SubAppID = SubAppID;
        this.name = name;
        this.icon = icon;
        this.EntrType = EntrType;
        this.SNO = SNO;
        this.actType = actType;
        this.Action = Action;
        this.CNO = CNO;
        this.GID = GID;
        this.IsNew = IsNew;
        this.catgID = catgID;
        this.ElemType = ElemType;
        this.ElemSize = ElemSize;
        this.ContType = ContType;
        this.AppVer = AppVer;
    }

    /**
     * The interface id is SubAppID, not the boxed id field.
     */
    @Override
    public long getAppID() {
        return SubAppID;
    }

    @JSONField(serialize = false)
    @Override
    public int getDefaultIcon() {
        // actType 2 always gets the fixed drawable; any other value returns defResId, which is 0
        // unless setDefResId was called.
        if (actType == 2)
            return R.drawable.skin_ph_subapp;
        else
            return defResId;
    }

    /**
     * Fallback icon resource id used by getDefaultIcon; it starts at 0.
     */
    int defResId=0;

    @JSONField(serialize = false)
    public void setDefResId(int defResId) {
        this.defResId = defResId;
    }

    /**
     * Client-side selection state; its accessors are excluded from JSON output.
     */
    private boolean isSelected = false;

    @JSONField(serialize = false)
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @JSONField(serialize = false)
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Runtime bridge reference set by callers; it is never written to JSON.
     */
    WebViewJsBridge jsBridge;

    @JSONField(serialize = false)
    public WebViewJsBridge getJsBridge() {
        return jsBridge;
    }

    @JSONField(serialize = false)
    public void setJsBridge(WebViewJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @JSONField(serialize = false)
    @Override
    public short getType() {
        // Always 0 for this type.
        return 0;
    }

    @Override
    public int getCptSNO() {
        // Returns the same SNO value as getSNO.
        return SNO;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSubAppID() {
        return SubAppID;
    }

    public void setSubAppID(long SubAppID) {
        this.SubAppID = SubAppID;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getEntrType() {
        return EntrType;
    }

    public void setEntrType(int EntrType) {
        this.EntrType = EntrType;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String Action) {
        this.Action = Action;
    }

    public int getCNO() {
        return CNO;
    }

    public void setCNO(int CNO) {
        this.CNO = CNO;
    }

    @Override
    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public boolean getIsNew() {
        return IsNew;
    }

    public void setIsNew(boolean IsNew) {
        this.IsNew = IsNew;
    }

    public int getSNO() {
        return SNO;
    }

    public int getElemType() {
        return ElemType;
    }

    public void setElemType(int elemType) {
        ElemType = elemType;
    }


    public int getElemSize() {
        return ElemSize;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getElemSizeName() {
        String name = "";
        switch (ElemSize) {
            case SubAppElemSize.S1X1:
                break;
            case SubAppElemSize.S1X2:
                name = "( 1x2 )";
                break;
            case SubAppElemSize.S1X4:
                name = "( 1x4 )";
                break;
            case SubAppElemSize.S2X4:
                name = "( 2x4 )";
                break;
        }
        return name;
    }

    public void setElemSize(int elemSize) {
        ElemSize = elemSize;
    }

    public long getCatgID() {
        return catgID;
    }

    public void setCatgID(long catgID) {
        this.catgID = catgID;
    }

    public String getAppVer() {
        return AppVer;
    }

    public void setAppVer(String appVer) {
        AppVer = appVer;
    }


    @Override
    public boolean equals(Object o) {
        // Only SubAppID, GID and catgID are compared, so the same app with the same GID listed
        // under two categories gives two unequal entries, while differing names or ids are
        // ignored.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubApp subApp = (SubApp) o;

        if (SubAppID != subApp.SubAppID) return false;
        if (GID != subApp.GID) return false;
        return catgID == subApp.catgID;

    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low halves, then combines the results
        // with factor 31 over the same three fields equals uses.
        int result = (int) (SubAppID ^ (SubAppID >>> 32));
        result = 31 * result + (int) (GID ^ (GID >>> 32));
        result = 31 * result + (int) (catgID ^ (catgID >>> 32));
        return result;
    }

    public int getContType() {
        return ContType;
    }

    public void setContType(int ContType) {
        this.ContType = ContType;
    }

    /**
     * Integer constants kept only in source; the annotation itself is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubAppElemType {
        int Normal = 0;
        int Cont = 1;

    }

    /**
     * Size codes switched on by getElemSizeName, whose labels read the two digits as rows by
     * columns: 24 becomes "( 2x4 )".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubAppElemSize {
        int S1X1 = 11;
        int S1X2 = 12;
        int S1X4 = 14;
        int S2X4 = 24;
    }
}
