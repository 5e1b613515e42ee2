/*
 * Public-field holder for device details (DevName, PushUID, DevSN, DevModel, DevType, AppVer,
 * DevOSVer), with no behaviour.
 */
package ucux.entity.base;

public class DeviceApiModel {
    public String DevName;
    public String PushUID;
    public String DevSN;
    public String DevModel;
    public int DevType;
    public String AppVer;
    public String DevOSVer;
}
