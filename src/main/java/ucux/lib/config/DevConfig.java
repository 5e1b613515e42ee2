/*
 * Development environment values on top of EnvConfig, whose static fields it inherits. The secret
 * and push ID and key are read from LibApp's area environment config while the class initializes.
 */
package ucux.lib.config;

import ucux.lib.LibApp;

public class DevConfig extends EnvConfig {

    public static final String APP_SECRET = LibApp.Companion.instance().getAreaEnvConfig().getDevAppSecret();

    //db名称前缀
    public static final String DB_NAME_PRE = "ux_db_dev_";

    //环信
    public static final String HX_APP_KEY = "HX_APP_KEY_DEV_PLACEHOLDER";

    //开发站点
    public static final String WEB_SITE = "http://api.dev.school.example";

    //推送
    public static final long XG_PUSH_ID = LibApp.Companion.instance().getAreaEnvConfig().getDevXGAccessId();
    public static final String XG_PUSH_KEY = LibApp.Companion.instance().getAreaEnvConfig().getDevXGAccessKey();

    /**
     * 活动中心 免登录和分享直接打开 accesstoken
     */
    public static final String URL_HD = "https://hd.dev.school.example/acmobile/ActiveCenter/Index.html?AccessToken={token}";

    public static final String URL_SHUO = "https://shuo.dev.school.example/webapp/uxlogin.php?AccessToken={token}";

    public static final String FU_DOU_URL = "http://h5.dev.school.example/point?BROWSERMENU=1";


}
