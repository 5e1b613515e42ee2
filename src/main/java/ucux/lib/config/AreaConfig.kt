/*
 * Declares per-region app settings: names, application and cloud ids, root directory, URI schema,
 * help and agreement URLs, and browser user agent.
 */
package ucux.lib.config

/**
 * 区域化配置
 */
interface AreaConfig {
    val appName: String

    val appEnName: String

    val appLiteName: String

    val applicationId: String

    val appCloudId: String

    val dirRoot: String

    val appUriSchema: String

    val appUriSchemaUrlPre: String

    val appUrlHelp: String

    val appUrlAgreement: String

    val appContactBookMenuName: String

    val appUserCode: String

    val browserUserAgent: String
}
