/*
 * Discover-menu item adapted to DiscoverMenuBase. name serves as both title and subtitle, icon is
 * the picture URL, and menuID is both the primary key and the menu id. The fallback picture is one
 * fixed drawable. Fixed answers give every item a right arrow and a one-line description limit.
 * isNew is not set by either constructor, so it starts false and changes only through setIsNew.
 * menuID, name, GNO and SNO are protected, so subclasses can reach them directly.
 */
package ucux.entity.common;

import UXBL.DROID.R;

import ucux.impl.DiscoverMenuBase;

public class DiscoverDynamicMenu implements DiscoverMenuBase {

    /**
     * Not a constructor argument; starts false.
     */
    private boolean isNew;
    protected long menuID;
    private String icon;
    protected String name;
    private long GTypeID;
    private long MTypeID;
    private String cmd;
    protected short GNO;
    protected short SNO;
    private String tipIcon;
    private String tipDesc;

    /**
     * Takes every field except isNew.
     */
    public DiscoverDynamicMenu(long menuID, String icon, String name, long GTypeID, long MTypeID, String cmd, short GNO, short SNO, String tipIcon, String tipDesc) {
        this.menuID = menuID;
        this.icon = icon;
        this.name = name;
        this.GTypeID = GTypeID;
        this.MTypeID = MTypeID;
        this.cmd = cmd;
        this.GNO = GNO;
        this.SNO = SNO;
        this.tipIcon = tipIcon;
        this.tipDesc = tipDesc;
    }

    public DiscoverDynamicMenu() {
    }

    @Override
    public String getPicUrl() {
        return icon;
    }

    @Override
    public int getDefResID() {
        // The same placeholder drawable for every item, whatever icon holds.
        return R.drawable.ph_square_img;
    }

    @Override
    public boolean showRightArrow() {
        return true;
    }

    /**
     * Returns name, the same text as getTitle.
     */
    @Override
    public String getSubTitle() {
        return name;
    }

    /**
     * Fixed at one line for every item.
     */
    @Override
    public int getDescMaxLines() {
        return 1;
    }

    /**
     * Both this and getMenuID return menuID, so setMenuID changes the primary key too.
     */
    @Override
    public long getPrimaryKey() {
        return menuID;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public boolean getIsNew() {
        return isNew;
    }

    @Override
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public long getMenuID() {
        return menuID;
    }

    @Override
    public void setMenuID(long menuID) {
        this.menuID = menuID;
    }

    /**
     * Same value as getPicUrl.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public long getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(long MTypeID) {
        this.MTypeID = MTypeID;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * GNO and SNO are shorts, so values outside the short range cannot be stored.
     */
    @Override
    public short getGNO() {
        return GNO;
    }

    @Override
    public void setGNO(short GNO) {
        this.GNO = GNO;
    }

    @Override
    public short getSNO() {
        return SNO;
    }

    @Override
    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    /**
     * The tip fields have plain accessors only; no interface method reads them here.
     */
    public String getTipIcon() {
        return tipIcon;
    }

    public void setTipIcon(String tipIcon) {
        this.tipIcon = tipIcon;
    }

    public String getTipDesc() {
        return tipDesc;
    }

    public void setTipDesc(String tipDesc) {
        this.tipDesc = tipDesc;
    }
}
