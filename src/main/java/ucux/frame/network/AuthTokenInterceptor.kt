/*
 * Supplies "token" and "cloud" headers to the TokenInterceptor base: the token comes from
 * AppDataCache and the cloud id from FrameApp's area config.
 */
package ucux.frame.network

import easy.frame.api.TokenInterceptor
import ucux.frame.FrameApp
import ucux.mgr.cache.AppDataCache

class AuthTokenInterceptor : TokenInterceptor() {

    // Refreshes token and cloud id on every read so requests always carry the current values
    private val headers = mutableMapOf("token" to "", "cloud" to "")
        get() {
            if (field["token"] != AppDataCache.instance().token) {
                // A null cached token is stored as an empty string, so the map never holds null.
                field.put("token", AppDataCache.instance().token ?: "")
            }
            if (field["cloud"] != FrameApp.instance().areaConfig.appCloudId) {
                field.put("cloud", FrameApp.instance().areaConfig.appCloudId)
            }
            // The log shows the cloud id but masks the token value as ***.
            println("headers = ${field.mapValues { if (it.key == "token") "***" else it.value }}")
            return field
        }

    /**
     * Each call runs the headers getter, so it returns the same map instance updated in place.
     */
    override fun getTokens(): Map<String, String>? =this.headers

}
