/*
 * Key/value setting row with bean accessors; Val is read raw or, through getBooleanValue, as a
 * flag.
 */
package ucux.entity.relation.user;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One key/value user setting (User/GetUserSetting), stored in table USER_SETTING. Boolean
 * settings hold "true" or "false".
 */
public class UserSetting {
    private long SettingID;
    private String Key;
    private String Val;

    public UserSetting() {
    }

    public UserSetting(long SettingID, String Key, String Val) {
        this.SettingID = SettingID;
        this.Key = Key;
        this.Val = Val;
    }

    public long getSettingID() {
        return this.SettingID;
    }

    public void setSettingID(long SettingID) {
        this.SettingID = SettingID;
    }

    public String getKey() {
        return this.Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getVal() {
        return this.Val;
    }

    public void setVal(String Val) {
        this.Val = Val;
    }

    /**
     * Hidden from fastjson both ways, so the derived flag is neither written nor expected as a
     * property. Boolean.parseBoolean is true only for "true" in any letter case: "TRUE" gives
     * true, while null, "1" or "yes" give false.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean getBooleanValue() {
        return Boolean.parseBoolean(Val);
    }
}
