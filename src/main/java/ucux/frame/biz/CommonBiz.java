/*
 * Assembles the device and app-log beans: device fields come from the running app instance, device
 * utilities and the cached push token, and each log bean wraps a freshly built device bean with
 * caller-supplied text and files.
 */
package ucux.frame.biz;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import ms.tool.DeviceUtil;
import ms.tool.ManifestUtil;

import ucux.entity.base.DeviceApiModel;
import ucux.frame.FrameApp;
import ucux.frame.bean.AppLog;
import ucux.frame.bean.AppLogFile;
import ucux.mgr.cache.PBCache;

public class CommonBiz {
    public static DeviceApiModel createDeviceBean() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        DeviceApiModel apiModel = new DeviceApiModel();
        // Device type is fixed at 3 for every bean built here.
        apiModel.DevType = 3;
        apiModel.AppVer = ManifestUtil.getAppVersionName(FrameApp.Companion.instance());
        apiModel.DevName = DeviceUtil.getDeviceName();
        // Model and name both receive the same device-name value.
        apiModel.DevModel = DeviceUtil.getDeviceName();
        apiModel.DevSN = DeviceUtil.getUUID(FrameApp.Companion.instance());
        apiModel.DevOSVer = DeviceUtil.getOSVerionCode();
        apiModel.PushUID = PBCache.getPushToken();
        return apiModel;
    }

    public static AppLog createAppLogBean(List<AppLogFile> logFiles, String ContactMsg, String desc, String modual) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        AppLog log = new AppLog();
        log.Files = logFiles;

        // Exceptions from building the device bean propagate out of this method, so no partial log
        // is returned.
        DeviceApiModel apiModel = createDeviceBean();
        log.Device = apiModel;

        log.Desc = desc;
        log.ContactMsg = ContactMsg;
        log.Modual = modual;
        return log;
    }

    public static AppLog createAppLogBean(String ContactMsg, String desc, String modual) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Delegates with null files, so such a log carries no attachment list.
        return createAppLogBean(null, ContactMsg, desc, modual);
    }
}
