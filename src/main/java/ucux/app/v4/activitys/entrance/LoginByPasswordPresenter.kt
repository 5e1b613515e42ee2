/*
 * Logs in with a user code and password. It hashes the password, requests an access token, and
 * checks the app version and the first-device flag before handing the token to processLogin.
 * Either check stops the chain by emitting a LoginException, which LoginSubscriber routes to the
 * view. continueLogin resumes with a token already obtained and reuses the ucode and pwd kept from
 * startLogin.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context
import java.util.Date
import ms.frame.network.MSApi
import ms.tool.ManifestUtil
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import ucux.entity.base.AccessToken
import ucux.frame.api.BaseApi
import ucux.mgr.cache.AppDataCache
import ucux.lib.util.VersionUtil

class LoginByPasswordPresenter(context: Context, override val view: LoginByPasswordView) : LoginBasePresenter(context, view) {

    /**
     * Kept from the last startLogin so continueLogin can pass them on; pwd holds the hashed form.
     */
    var ucode = ""
    var pwd = ""

    fun startLogin(ucode: String, pwd: String) {

        this.ucode = ucode
        // The same hashed value is sent for the token and later saved by LoginSubscriber.
        this.pwd = BaseApi.wrapMd5Password(pwd)

        // The token is handled on the main thread because checkUpdateVersion may show dialogs.
        // Work then moves to io for processLogin.
        BaseApi.getAccessToken(ucode, this.pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { token ->

                    token.lastLoginDate = Date()
                    AppDataCache.instance().accessToken = token

                    // Checked before IsFirstDev, so an outdated app never reaches the first-device
                    // path.
                    val hasNewVersion = checkUpdateVersion(token)

                    if (hasNewVersion) {
                        Observable.error<AccessToken>(LoginException.createHasNewVersionException(token))
                    } else if (token.IsFirstDev) {
                        Observable.error<AccessToken>(LoginException.createDeviceFirstLoginException(token))
                    } else {
                        Observable.just(token)
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap { processLogin(it) }
                .compose(MSApi.ApiSchedulers<Boolean>())
                .subscribe(LoginBasePresenter.LoginSubscriber(context, ucode, this.pwd, view, false))
    }

    /**
     * A first-device token re-opens the verification screen instead of logging in. Otherwise
     * isContinue is true, so the start state is not shown again.
     */
    fun continueLogin(token: AccessToken) {
        if (token.IsFirstDev) {
            view.showFirstDevLoginView(ucode, pwd, token)
        } else {
            processLogin(token)
                    .compose(MSApi.ApiSchedulers<Boolean>())
                    .subscribe(LoginBasePresenter.LoginSubscriber(context, ucode, pwd, view, true))
        }
    }

    /**
     * Nothing is prompted unless comparing the installed version name with curAppVer is negative.
     * Then a negative comparison with minAppVer forces the update, and anything else suggests it.
     * For example, results -1 and 0 give the suggest path. Both paths return true, so a suggested
     * update also halts login.
     */
    fun checkUpdateVersion(token: AccessToken): Boolean {
        var hasNewVersion = false
        val newVer = token.ver.curAppVer
        val minVer = token.ver.minAppVer
        val curVer = ManifestUtil.getAppVersionName(context.applicationContext)
        val result = VersionUtil.compare(curVer, newVer)
        if (result < 0) {
            val minResult = VersionUtil.compare(curVer, minVer)
            if (minResult < 0) {
                hasNewVersion = true
                view.showForceUpdateVersion(token)
            } else {
                hasNewVersion = true
                view.showSuggestUpdateVersion(token)
            }
        }

        return hasNewVersion
    }
}
