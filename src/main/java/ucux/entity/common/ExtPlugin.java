/*
 * Describes one extension plugin as public fields with accessors. It implements ISnoCpt through
 * getCptSNO, which returns SNO, the value the class comment names as the plugin order.
 */
package ucux.entity.common;

import com.alibaba.fastjson.annotation.JSONField;

import ucux.mgr.cpt.ISnoCpt;

/**
 * An extension plugin offered on a send screen: ActType 2 opens Action in the in-app browser,
 * other types route Action as a URI; MinAppVer is the lowest app version that supports it; SNO orders the plugins.
 */
public class ExtPlugin implements ISnoCpt {

    public long PluginID;
    public String Name;
    public String Icon;
    public int ActType;
    public String Action;
    /**
     * Kept as text; this class does no version check.
     */
    public String MinAppVer;
    public int SNO;

    public ExtPlugin() {
    }

    public ExtPlugin(long pluginID, String name, String icon, int actType, String action, String minAppVer, int SNO) {
        PluginID = pluginID;
        Name = name;
        Icon = icon;
        ActType = actType;
        Action = action;
        MinAppVer = minAppVer;
        this.SNO = SNO;
    }

    /**
     * Marked not to serialize or deserialize, so the JSON carries only SNO and no extra property
     * derived from this getter.
     */
    @Override
    @JSONField(serialize = false, deserialize = false)
    public int getCptSNO() {
        return SNO;
    }

    public long getPluginID() {
        return PluginID;
    }

    public void setPluginID(long pluginID) {
        PluginID = pluginID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getActType() {
        return ActType;
    }

    public void setActType(int actType) {
        ActType = actType;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getMinAppVer() {
        return MinAppVer;
    }

    public void setMinAppVer(String minAppVer) {
        MinAppVer = minAppVer;
    }

    public int getSNO() {
        return SNO;
    }

    /**
     * getCptSNO reads the same field, so a change here also changes the value returned as the
     * plugin's order key.
     */
    public void setSNO(int value) {
        SNO = value;
    }

}
