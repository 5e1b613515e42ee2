/*
 * Exposes the WeChat app id from EnvConfig for payment code.
 */
package ucux.app.managers.pay;

import ucux.lib.config.EnvConfig;

public class PayConfig {
    /**
     * 微信开放平台申请到的app id
     */
    public static final String WX_APP_ID = EnvConfig.WX_APP_ID;


}
