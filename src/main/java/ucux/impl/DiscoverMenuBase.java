package ucux.impl;

/**
 * A discover-page menu entry: a picture menu row plus its id, name, new flag and group/sort numbers.
 */
public interface DiscoverMenuBase extends IMenuWithImg {
    boolean getIsNew();

    void setIsNew(boolean isNew);

    long getMenuID();

    void setMenuID(long menuID);

    String getName();

    void setName(String name);

    /**
     * short, so values are limited to -32768..32767.
     */
    short getGNO();

    void setGNO(short GNO);

    short getSNO();

    void setSNO(short SNO);
}
