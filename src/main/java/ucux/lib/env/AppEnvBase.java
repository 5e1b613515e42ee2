/*
 * Holds one fixed set of server settings for an environment and builds the API addresses from it.
 * instance() picks the set: DEV and TEST read their own config classes, DEF returns an AppEnvDef,
 * and every other type, PRD included, builds the production set. Each API prefix joins the web
 * site, a path and the API version with slashes. Every address getter reads the site through
 * getWebSite(), so overriding that one method, as AppEnvDef does, moves all of them.
 */
package ucux.lib.env;

import ucux.lib.config.DevConfig;
import ucux.lib.config.EnvConfig;
import ucux.lib.config.PrdConfig;
import ucux.lib.config.TestConfig;

/**
 * The addresses and keys of one server environment: the web site with its API prefixes
 * (site/path/version), the app secret, push and chat keys, the database name prefix and the H5 pages.
 */
public class AppEnvBase {

    private final AppEnvType envType;
    private final String desc;
    private final String webSite;
    private final String appSecret;
    private final String dbNamePre;
    private final String hxAppKey;
    private final long pushID;
    private final String pushKey;
    private final String hdUrl;
    private final String shuoUrl;
    private final String fdPointUrl;
    private final String questionnaire;
    private final String subscribeServiceUrl;

    /**
     * Protected so instances come from instance() or a subclass; values are stored as passed, so
     * AppEnvDef can pass null for the site and secret and supply them through its overrides.
     */
    protected AppEnvBase(AppEnvType envType, String desc, String webSite, String appSecret, String dbNamePre,
                         String hxAppKey, long pushID, String pushKey, String hdUrl, String shuoUrl,
                         String fdPointUrl, String questionnaire, String subscribeServiceUrl) {
        this.envType = envType;
        this.desc = desc;
        this.webSite = webSite;
        this.appSecret = appSecret;
        this.dbNamePre = dbNamePre;
        this.hxAppKey = hxAppKey;
        this.pushID = pushID;
        this.pushKey = pushKey;
        this.hdUrl = hdUrl;
        this.shuoUrl = shuoUrl;
        this.fdPointUrl = fdPointUrl;
        this.questionnaire = questionnaire;
        this.subscribeServiceUrl = subscribeServiceUrl;
    }

    /**
     * DEV borrows TestConfig's questionnaire URL, and DEV and TEST both use the test
     * subscribe-service URL; only the default branch uses the production one.
     */
    public static AppEnvBase instance(AppEnvType type) {
        switch (type) {
            case DEV:
                return new AppEnvBase(type, "(开发)", DevConfig.WEB_SITE, DevConfig.APP_SECRET, DevConfig.DB_NAME_PRE,
                        DevConfig.HX_APP_KEY, DevConfig.XG_PUSH_ID, DevConfig.XG_PUSH_KEY, DevConfig.URL_HD,
                        DevConfig.URL_SHUO, DevConfig.FU_DOU_URL, TestConfig.QUESTIONNAIRE_URL,
                        EnvConfig.URL_SUBSCRIBE_SERVICE_TEST);
            case TEST:
                return new AppEnvBase(type, "(测试)", TestConfig.WEB_SITE, TestConfig.APP_SECRET, TestConfig.DB_NAME_PRE,
                        TestConfig.HX_APP_KEY, TestConfig.XG_PUSH_ID, TestConfig.XG_PUSH_KEY, TestConfig.URL_HD,
                        TestConfig.URL_SHUO, TestConfig.FU_DOU_URL, TestConfig.QUESTIONNAIRE_URL,
                        EnvConfig.URL_SUBSCRIBE_SERVICE_TEST);
            case DEF:
                return new AppEnvDef();
            // Reached by PRD and by any type not listed above; the result always reports PRD and
            // an empty description.
            default:
                return new AppEnvBase(AppEnvType.PRD, "", PrdConfig.WEB_SITE, PrdConfig.APP_SECRET, PrdConfig.DB_NAME_PRE,
                        PrdConfig.HX_APP_KEY, PrdConfig.XG_PUSH_ID, PrdConfig.XG_PUSH_KEY, PrdConfig.URL_HD,
                        PrdConfig.URL_SHUO, PrdConfig.FU_DOU_URL, PrdConfig.QUESTIONNAIRE_URL,
                        EnvConfig.URL_SUBSCRIBE_SERVICE);
        }
    }

    public AppEnvType getEnvType() {
        return envType;
    }

    /**
     * Empty for production; the other environments return a short bracketed label.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Overridable on purpose: getBaseUrl and every prefix getter depend on it, so a subclass
     * changes them all by returning another site.
     */
    protected String getWebSite() {
        return webSite;
    }

    /** The Retrofit base URL: the site with a closing slash. */
    public String getBaseUrl() {
        return getWebSite() + "/";
    }

    /**
     * With site S, path P and version V this gives "S/P/V", with no closing slash, unlike
     * getBaseUrl's "S/".
     */
    private String getPreUrl(String path) {
        return getWebSite() + "/" + path + "/" + EnvConfig.API_VERSION;
    }

    public String getBasePreUrl() {
        return getPreUrl(EnvConfig.API_PATH_BASE);
    }

    /** Sign-in calls ("/Auth/...") go to the base prefix. */
    public String getAuthPreUrl() {
        return getBasePreUrl();
    }

    public String getSnsPreUrl() {
        return getPreUrl(EnvConfig.API_PATH_SNS);
    }

    public String getInfoPreUrl() {
        return getPreUrl(EnvConfig.API_PATH_INFO);
    }

    public String getFBlogPreUrl() {
        return getPreUrl(EnvConfig.API_PATH_FBLOG);
    }

    public String getPublicPreUrl() {
        return getPreUrl(EnvConfig.API_PATH_PUBLIC);
    }

    public String getPMPreUrl() {
        return getPreUrl(EnvConfig.API_PATH_PM);
    }

    public String getMpPreUrl() {
        return getPreUrl(EnvConfig.API_PATH_MP);
    }

    public String getCommentPreUrl() {
        return getPreUrl(EnvConfig.API_PATH_COMMENT);
    }

    /** The micro-blog (fblog) operations live under the fblog prefix. */
    public String getCorrelationUrl() {
        return getFBlogPreUrl();
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * The same constant for every environment; unlike the other values, it is not stored per
     * instance.
     */
    public int getAppID() {
        return EnvConfig.UX_APP_ID;
    }

    public String getDbNamePre() {
        return dbNamePre;
    }

    public String getHXAppKey() {
        return hxAppKey;
    }

    public long getPushID() {
        return pushID;
    }

    public String getPushKey() {
        return pushKey;
    }

    public String getHDUrl() {
        return hdUrl;
    }

    public String getShuoUrl() {
        return shuoUrl;
    }

    public String getFDPointUrl() {
        return fdPointUrl;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public String getSubscribeServiceUrl() {
        return subscribeServiceUrl;
    }
}
