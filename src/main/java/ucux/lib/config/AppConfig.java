/*
 * Names and codes for the running app, each read from LibApp's area config once while the class
 * initializes, so LibApp's instance must be ready before AppConfig is first used. isDebuggable is
 * its only field that is not final.
 */
package ucux.lib.config;

import ucux.lib.LibApp;

public class AppConfig {

    public static boolean isDebuggable = false;
    public static final String APPLICATION_ID = LibApp.Companion.instance().getAreaConfig().getApplicationId();
    //全局应用名称
    public static final String APP_NAME = LibApp.Companion.instance().getAreaConfig().getAppName();
    //全局应用在国际化环境下的英文名称
    public static final String APP_NAME_EN = LibApp.Companion.instance().getAreaConfig().getAppEnName();
    //全局应用名称缩写
    public static final String APP_NAME_LITE = LibApp.Companion.instance().getAreaConfig().getAppLiteName();
    //全局应用代号
    public static final String APP_USER_CODE = LibApp.Companion.instance().getAreaConfig().getAppUserCode();
    //联系人菜单名称
    public static final String APP_CONTACT_BOOK_MENU = LibApp.Companion.instance().getAreaConfig().getAppContactBookMenuName();
}
