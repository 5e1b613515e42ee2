/*
 * Locally defined sub-app entry that implements ISubAppView from four settable fields: app id,
 * group id, name and default icon resource. Every other view answer is fixed: an empty icon URL,
 * not selected, CptSNO 0 and type 1. The fields are package-private, so classes in the same
 * package can write them directly.
 */
package ucux.entity.common;

import ucux.impl.ISubAppView;

public class LocalSubApp implements ISubAppView{

    long appID;
    long GID;
    String name;
    /**
     * An int resource id, returned through getDefaultIcon.
     */
    int defaultIcon;

    public LocalSubApp() {
    }

    public LocalSubApp(long appID, long GID, String name, int defaultIcon) {
        this.appID = appID;
        this.GID = GID;
        this.name = name;
        this.defaultIcon = defaultIcon;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    @Override
    public long getAppID() {
        return appID;
    }

    @Override
    public long getGID() {
        return GID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getDefaultIcon() {
        return defaultIcon;
    }

    /**
     * Empty string rather than null for every instance.
     */
    @Override
    public String getIcon() {
        return "";
    }

    /**
     * Always false; there is no field for selection.
     */
    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public int getCptSNO() {
        return 0;
    }

    /**
     * Returns 1 for every instance; nothing can change it.
     */
    @Override
    public short getType() {
        return 1;
    }
}
