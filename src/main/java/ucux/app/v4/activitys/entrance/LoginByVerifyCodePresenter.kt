/*
 * Exchanges the account, temporary token and verification code for an access token, passes the
 * result to processLogin, and reports progress and the outcome to the view through
 * LoginSubscriber.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context

import ms.frame.network.MSApi

import ucux.frame.api.BaseApi

class LoginByVerifyCodePresenter(context: Context, view: LoginBaseView) : LoginBasePresenter(context, view) {


    fun startLogin(ucode: String, tmpToken: String, verifyCode: String) {
        BaseApi.getFirstDevAccessToken(ucode, tmpToken, verifyCode)
                .flatMap { processLogin(it) }
                .compose(MSApi.ApiSchedulers())
                .subscribe(LoginSubscriber(context, ucode, "", view, false))
    }

}
