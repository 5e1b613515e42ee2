/*
 * Holds one official-account menu entry, its id and display name, as a plain bean that Java
 * serialization can store or pass around.
 */
package ucux.entity.session.mp;

import java.io.Serializable;

/**
 * A menu entry of an official account, parsed from MPAccount.Menus.
 */
public class MPApiMenu implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public long MenuID;
    public String Name;

    public MPApiMenu() {
    }

    public MPApiMenu(long menuID, String name) {
        MenuID = menuID;
        Name = name;
    }

    public long getMenuID() {
        return MenuID;
    }

    public void setMenuID(long menuID) {
        MenuID = menuID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

}
