/*
 * Checks a typed password by passing both the input and the cached password through
 * BaseApi.wrapMd5Password and comparing the two results.
 */
package ucux.app.biz

import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException

import ucux.frame.api.BaseApi
import ucux.mgr.cache.AppDataCache

object CommonBiz {
    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun isPasswordCorrect(input : String): Boolean{
        val match = BaseApi.wrapMd5Password(input)
        val pwdCache = BaseApi.wrapMd5Password(AppDataCache.instance().getPassword())
        return match == pwdCache
    }

}
