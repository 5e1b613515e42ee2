/*
 * Supplies the application's fixed area values and per-environment keys by overriding the two
 * accessors of UXApp. Each accessor returns one of two final anonymous implementations created
 * when the App object is constructed, so every call hands back the same instance. Each method
 * inside those instances returns a constant literal, with no lookup, resource read or state.
 */
package ucux.app;

import ucux.lib.config.AreaConfig;
import ucux.lib.config.AreaEnvConfig;

/**
 * The concrete Application: supplies the area values (names, scheme, directories, URLs) and the
 * per-environment keys. The keys are plain non-secret placeholders.
 */
public class App extends UXApp {

    /**
     * Built once per App instance. Its getters return constant names, the URI scheme, the root
     * directory name, page URLs and the browser user agent value, none of which is read from
     * resources or the environment.
     */
    private final AreaConfig areaConfig = new AreaConfig() {
        @Override
        public String getAppName() {
            return "优学";
        }

        @Override
        public String getAppEnName() {
            return "ucux";
        }

        @Override
        public String getAppLiteName() {
            return "优学";
        }

        @Override
        public String getApplicationId() {
            return "UCUX.APP";
        }

        @Override
        public String getAppCloudId() {
            return "ucux";
        }

        @Override
        public String getDirRoot() {
            return "ucux";
        }

        @Override
        public String getAppUriSchema() {
            return "ucux://";
        }

        @Override
        public String getAppUriSchemaUrlPre() {
            // The value ends in an open url= query parameter, so it only forms a complete address
            // once a value is appended after it.
            return "http://h5.school.example/schema?url=";
        }

        @Override
        public String getAppUrlHelp() {
            return "http://h5.school.example/help";
        }

        @Override
        public String getAppUrlAgreement() {
            return "http://h5.school.example/agreement";
        }

        @Override
        public String getAppContactBookMenuName() {
            return "通讯录";
        }

        @Override
        public String getAppUserCode() {
            return "优学号";
        }

        @Override
        public String getBrowserUserAgent() {
            return "ucux";
        }
    };

    /**
     * Per-environment values: one numeric app id, two sign-in ids, and for each of the prd, test
     * and dev environments an app secret and an XG access id, access key and secret key, plus the
     * key returned by the last getter.
     */
    private final AreaEnvConfig areaEnvConfig = new AreaEnvConfig() {
        @Override
        public int getAppId() {
            // The app id is 1, and the three XG access ids below are also 1L, so the environments
            // differ only in their string keys.
            return 1;
        }

        @Override
        public String getWxAppId() {
            return "WX_APP_ID_PLACEHOLDER";
        }

        @Override
        public String getQqAppId() {
            return "QQ_APP_ID_PLACEHOLDER";
        }

        @Override
        public String getTestAppSecret() {
            return "APP_SECRET_TEST_PLACEHOLDER";
        }

        @Override
        public String getDevAppSecret() {
            return "APP_SECRET_DEV_PLACEHOLDER";
        }

        @Override
        public String getPrdAppSecret() {
            return "APP_SECRET_PRD_PLACEHOLDER";
        }

        @Override
        public long getPrdXGAccessId() {
            return 1L;
        }

        @Override
        public String getPrdXGAccessKey() {
            return "XG_ACCESS_KEY_PRD_PLACEHOLDER";
        }

        @Override
        public String getPrdXGSecretKey() {
            return "XG_SECRET_KEY_PRD_PLACEHOLDER";
        }

        @Override
        public long getTestXGAccessId() {
            return 1L;
        }

        @Override
        public String getTestXGAccessKey() {
            return "XG_ACCESS_KEY_TEST_PLACEHOLDER";
        }

        @Override
        public String getTestXGSecretKey() {
            return "XG_SECRET_KEY_TEST_PLACEHOLDER";
        }

        @Override
        public long getDevXGAccessId() {
            return 1L;
        }

        @Override
        public String getDevXGAccessKey() {
            return "XG_ACCESS_KEY_DEV_PLACEHOLDER";
        }

        @Override
        public String getDevXGSecretKey() {
            return "XG_SECRET_KEY_DEV_PLACEHOLDER";
        }

        @Override
        public String getTencentMTAKey() {
            return "MTA_KEY_PLACEHOLDER";
        }
    };

    /**
     * Returns the field rather than a new object, so every caller sees the single instance held by
     * this App.
     */
    @Override
    public AreaConfig getAreaConfig() {
        return areaConfig;
    }

    /**
     * Same single-instance rule as getAreaConfig.
     */
    @Override
    public AreaEnvConfig getAreaEnvConfig() {
        return areaEnvConfig;
    }
}
