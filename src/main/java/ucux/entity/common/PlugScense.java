/*
 * Holds one plugin scene's id and settings as raw strings; the JSON arrays in PItems and MItems
 * are not parsed here, so callers decode them.
 */
package ucux.entity.common;

/**
 * A plugin scene: PItems and MItems are JSON arrays of the plugin ids and menu ids shown in it.
 */
public class PlugScense {

    public String ScenseID;
    public String PItems;
    public String MItems;
    /**
     * A further raw string whose format this class does not define.
     */
    public String Props;

    public PlugScense() {
    }

    public PlugScense(String scenseID, String PItems, String MItems, String props) {
        ScenseID = scenseID;
        this.PItems = PItems;
        this.MItems = MItems;
        Props = props;
    }

    public String getScenseID() {
        return ScenseID;
    }

    public void setScenseID(String scenseID) {
        ScenseID = scenseID;
    }

    public String getPItems() {
        return PItems;
    }

    public void setPItems(String value) {
        PItems = value;
    }

    public String getMItems() {
        return MItems;
    }

    public void setMItems(String value) {
        MItems = value;
    }

    public String getProps() {
        return Props;
    }

    public void setProps(String props) {
        Props = props;
    }

}
