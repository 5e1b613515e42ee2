/*
 * Data holder bundling device details, log files, a description and contact text.
 */
package ucux.frame.bean;

import java.util.List;

import ucux.entity.base.DeviceApiModel;

public class AppLog {
    public String Modual;

    public DeviceApiModel Device;

    public List<AppLogFile> Files;

    public String Desc;

    public String ContactMsg;
}
