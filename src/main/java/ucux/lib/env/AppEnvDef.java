package ucux.lib.env;

import ucux.lib.config.DevConfig;
import ucux.lib.config.EnvConfig;
import ucux.lib.config.TestConfig;

/**
 * The custom environment: the web site typed on the login screen (a long press on the logo), with the
 * secret of the environment last switched to; the other values are the development ones.
 */
public class AppEnvDef extends AppEnvBase {

    /**
     * Static and public, so one secret is shared by all AppEnvDef objects and is set from outside
     * when the environment is switched.
     */
    public static String APP_SECRET = DevConfig.APP_SECRET;

    private static String WEB_SITE = DevConfig.WEB_SITE;

    public AppEnvDef() {
        // The null site and secret are never read, because the overrides below return the statics.
        super(AppEnvType.DEF, "(自定义)", null, null, "ux_db_def_", DevConfig.HX_APP_KEY, DevConfig.XG_PUSH_ID,
                DevConfig.XG_PUSH_KEY, DevConfig.URL_HD, DevConfig.URL_SHUO, DevConfig.FU_DOU_URL,
                TestConfig.QUESTIONNAIRE_URL, EnvConfig.URL_SUBSCRIBE_SERVICE_TEST);
    }

    /**
     * Writes the static, so it changes every AppEnvDef, including ones already created.
     */
    public void setWEB_SITE(String webSite) {
        WEB_SITE = webSite;
    }

    @Override
    protected String getWebSite() {
        return WEB_SITE;
    }

    @Override
    public String getAppSecret() {
        return APP_SECRET;
    }
}
