/*
 * Runs the login steps shared by all login modes once an access token is in hand, and reports
 * their progress to a LoginBaseView. processLogin caches the token, connects the database, clears
 * local contact books and the update policy for the token's uid, and waits for the member-relation
 * call. It then switches into the merged task observables from LoginProcessCreator.
 * LoginSubscriber counts each Boolean those tasks emit as one progress step. On completion it
 * saves credentials and last-login data and starts push and chat work. On error it sorts
 * LoginException codes, which carry the token that ended the flow early.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context
import java.util.Date
import ms.frame.network.MSApi
import rx.Observable
import rx.Subscriber
import ucux.app.biz.ContactBookBiz
import ucux.app.biz.PushBiz
import ucux.app.components.FirstLoginDelayDataLoaderRunnable
import ucux.app.hxchat.HXLoginThread
import ucux.app.managers.PolicyManger
import ucux.app.managers.TheadPoolManager
import ucux.app.v4.mgr.ext.printDebug
import ucux.entity.base.AccessToken
import ucux.frame.api.SnsApi
import ucux.mgr.cache.AppDataCache
import ucux.mgr.cache.PBCache
import ucux.mgr.cache.UserCache
import ucux.mgr.db.DBManager

/**
 * Subclasses override view with a narrower view type so they can call its extra prompts.
 */
open class LoginBasePresenter(val context: Context, open val view: LoginBaseView) {

    protected companion object {
        /**
         * Shared log tag for the presenter and for the nested LoginSubscriber.
         */
        val Tag = "LoginByPasswordPresenter"
    }

    /**
     * The create body runs synchronously on the scheduler it is subscribed on. A throw in any step
     * goes to onError before onNext, so flatMap never starts the login tasks.
     */
    fun processLogin(token: AccessToken): Observable<Boolean> {
        return Observable.create<Any> { subscriber ->
            try {
                printDebug("保存Token", Tag)
                // Stamped before caching so the stored token carries this login's time.
                token.lastLoginDate = Date()
                AppDataCache.instance().accessToken = token

                printDebug("连接数据库", Tag)
                // Runs after the token is cached and before the clears below, which act on local
                // data.
                DBManager.instance().connect()

                printDebug("清理本地通讯录&数据更新策略", Tag)
                ContactBookBiz.clearUserBooks()
                PolicyManger.clearPolicy(token.uid)

                printDebug("关联身份", Tag)
                // toBlocking().first() makes this body wait until the relation call returns, so
                // the tasks below start only after it.
                SnsApi.relateUserMembersAsync().compose(MSApi.ApiSchedulers<Any>()).toBlocking().first()

                // The value is only a trigger for flatMap and is never passed on to the
                // subscriber.
                subscriber.onNext(1)

            } catch (e: Throwable) {
                subscriber.onError(e)
            }

            subscriber.onCompleted()
        }
                .flatMap {
                    printDebug("获取登录流程数据", Tag)
                    // merge interleaves the task streams. Each Boolean they emit is one onNext
                    // downstream, and completion arrives after every task completes.
                    Observable.merge(LoginProcessCreator.prepareLoginTasks())
                }
                .doOnCompleted { printDebug("登录流程结束", Tag) }
    }

    /**
     * isContinue is true when resuming a login that was already shown as started, so
     * showLoginStart is skipped.
     */
    class LoginSubscriber(val context: Context, val ucode: String, val pwd: String, val view: LoginBaseView, val isContinue: Boolean) : Subscriber<Boolean>() {

        /**
         * Post-incremented, so progress is reported zero-based. With TOTAL_TASK_COUNT 5 the view
         * gets 0 to 4 while the log prints 1 to 5.
         */
        var process = 0

        override fun onStart() {
            super.onStart()

            if (!isContinue) {
                view.showLoginStart()
            }
        }

        override fun onNext(t: Boolean?) {
            // The emitted Boolean itself is ignored; only the count of emissions matters.
            view.showLoginProcess(process++, LoginProcessCreator.TOTAL_TASK_COUNT)

            printDebug("当前登录任务完成：$process 总任务：${LoginProcessCreator.TOTAL_TASK_COUNT}", Tag)
        }

        override fun onCompleted() {
            // Persistence failures are caught and printed so that showLoginSuccess still runs.
            try {
                AppDataCache.instance().setUserCode(ucode)
                AppDataCache.instance().setPassword(pwd)
                AppDataCache.instance().saveCache()

                PBCache.setLastLoginUserCode(ucode)
                PBCache.setLastLoginAppEnv(AppDataCache.instance().appEnvType)
                // Marks this uid as no longer on its first data load.
                UserCache.setFirstLoadValue(AppDataCache.instance().uid, false);
                UserCache.setLastLoginDate(AppDataCache.instance().uid);

                PushBiz.registXGPush(context)
                TheadPoolManager.getInstance().start(HXLoginThread())

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            view.showLoginSuccess()

            //数据延迟加载
            TheadPoolManager.getInstance().start(FirstLoginDelayDataLoaderRunnable())
        }

        /**
         * A HAS_NEW_VERSION error is only logged, because checkUpdateVersion has already shown the
         * update prompt. DEVICE_FIRST_LOGIN opens the first-device screen only when the view is a
         * LoginByPasswordView. Other LoginException codes and a null error produce no view call.
         */
        override fun onError(e: Throwable?) {
            when (e) {
                is LoginException -> {
                    when (e.code) {
                        LoginException.ERROR_CODE_HAS_NEW_VERSION -> {
                            e.message?.let { printDebug(it, Tag) }
                        }
                        LoginException.ERROR_CODE_DEVICE_FIRST_LOGIN -> {
                            // Passes the token carried by the exception so the first-device screen
                            // can go on with it.
                            if (view is LoginByPasswordView) {
                                (view as LoginByPasswordView).showFirstDevLoginView(ucode, pwd, e.accessToken!!)
                            }
                        }
                    }
                }
                else -> {
                    if (e != null) {
                        view.showLoginFailed(e)
                    }
                }
            }
        }
    }

    /**
     * code selects how LoginSubscriber reacts, and accessToken is set by the factory methods
     * below.
     */
    class LoginException(msg: String, val code: Int) : Exception(msg) {
        var accessToken: AccessToken? = null

        companion object {
            const val ERROR_CODE_HAS_NEW_VERSION = 100
            const val ERROR_MSG_HAS_NEW_VERSION = "有新版本，不继续登录流程"

            const val ERROR_CODE_DEVICE_FIRST_LOGIN = 200
            const val ERROR_MSG_DEVICE_FIRST_LOGIN = "设备第一次使用，进入验证码登陆流程，不继续登录流程"

            fun createHasNewVersionException(accessToken: AccessToken?): LoginException {
                return LoginException(ERROR_MSG_HAS_NEW_VERSION, ERROR_CODE_HAS_NEW_VERSION).apply { this.accessToken = accessToken }
            }

            fun createDeviceFirstLoginException(accessToken: AccessToken?): LoginException {
                return LoginException(ERROR_MSG_DEVICE_FIRST_LOGIN, ERROR_CODE_DEVICE_FIRST_LOGIN).apply { this.accessToken = accessToken }
            }
        }
    }
}
