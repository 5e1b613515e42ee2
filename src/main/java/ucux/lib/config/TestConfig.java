/*
 * Test environment values on top of EnvConfig, with the same field names as DevConfig and
 * PrdConfig. The secret and push ID and key are read from LibApp's area environment config while
 * the class initializes.
 */
package ucux.lib.config;

import ucux.lib.LibApp;

public class TestConfig extends EnvConfig {

    public static final String APP_SECRET = LibApp.Companion.instance().getAreaEnvConfig().getTestAppSecret();

    //服务站点
    public static final String WEB_SITE = "http://api.test.school.example";

    //环信
    public static final String HX_APP_KEY = "HX_APP_KEY_TEST_PLACEHOLDER";

    //db名称前缀
    public static final String DB_NAME_PRE = "ux_db_test_";

    //推送
    public static final long XG_PUSH_ID = LibApp.Companion.instance().getAreaEnvConfig().getTestXGAccessId();
    public static final String XG_PUSH_KEY = LibApp.Companion.instance().getAreaEnvConfig().getTestXGAccessKey();

    /**
     * Both this and URL_SHUO carry the {token} placeholder defined in UriConfig.
     */
    public static final String URL_HD = "https://hd.test.school.example/acmobile/ActiveCenter/Index.html?AccessToken={token}";

    public static final String URL_SHUO = "https://shuo.test.school.example/webapp/uxlogin.php?AccessToken={token}";

    public static final String FU_DOU_URL = "http://h5.test.school.example/point?BROWSERMENU=1";

    /**
     * 问卷
     */
    public static final String QUESTIONNAIRE_URL = "http://hd.test.school.example/acmobile/ActiveCenter/AppCircle/index.html?contentjscall=GetVote";

}
