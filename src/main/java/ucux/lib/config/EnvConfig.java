/*
 * Values shared by every environment, which DevConfig, TestConfig and PrdConfig extend with their
 * own site, secret and push settings. The app ID, MTA key and two third-party app IDs are read
 * from LibApp's area environment config while the class initializes, so LibApp's instance must
 * already be set up.
 */
package ucux.lib.config;

import ucux.lib.LibApp;

public class EnvConfig {

    public static final String API_VERSION = "v3";
    /**
     * Initializing any subclass first initializes this class, so these lookups run then too.
     */
    public static final int UX_APP_ID = LibApp.Companion.instance().getAreaEnvConfig().getAppId();
    public static final String MTA_KEY = LibApp.Companion.instance().getAreaEnvConfig().getTencentMTAKey();
    public static final String QQ_APP_ID = LibApp.Companion.instance().getAreaEnvConfig().getQqAppId();
    public static final String WX_APP_ID = LibApp.Companion.instance().getAreaEnvConfig().getWxAppId();

    //API 路径
    public static final String API_PATH_SNS = "sns";
    public static final String API_PATH_PM = "pm";
    public static final String API_PATH_MP = "mp";
    public static final String API_PATH_FBLOG = "fblog";
    public static final String API_PATH_INFO = "info";
    public static final String API_PATH_NVR = "nvr";
    public static final String API_PATH_COMMENT = "comment";
    public static final String API_PATH_BASE = "base";
    public static final String API_PATH_PUBLIC = "public";
    public static final String API_PATH_EXT = "ext";
    public static final String API_PATH_COURSE = "course";

    public static final String URL_SUBSCRIBE_SERVICE = "http://lapp.school.example/charge/index.html";
    /**
     * The test counterpart of URL_SUBSCRIBE_SERVICE; URL_HELP below comes from area config
     * instead.
     */
    public static final String URL_SUBSCRIBE_SERVICE_TEST = "http://lapp.test.school.example/charge/index.html";
    public static final String URL_HELP = LibApp.Companion.instance().getAreaConfig().getAppUrlHelp();

    //快速使用说明
    public static final String URL_QUICK_HELP = "http://h5.school.example/quickhelp";

}
