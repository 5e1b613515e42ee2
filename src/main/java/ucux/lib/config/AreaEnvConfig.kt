/*
 * Declares per-region third-party settings: app id, wx and qq app ids, and app secrets for test,
 * dev and production. It also covers XG access ids and keys for each environment and a tencent MTA
 * key.
 */
package ucux.lib.config

interface AreaEnvConfig {
    val appId: Int

    val wxAppId: String

    val qqAppId: String

    val testAppSecret: String

    val devAppSecret: String

    val prdAppSecret: String

    val prdXGAccessId: Long

    val prdXGAccessKey: String

    val prdXGSecretKey: String

    val testXGAccessId: Long

    val testXGAccessKey: String

    val testXGSecretKey: String

    val devXGAccessId: Long

    val devXGAccessKey: String

    val devXGSecretKey: String

    val tencentMTAKey: String
}
