/*
 * Completes a login from a new device: it takes the account, password, temporary token and prompt
 * text from the launching Intent, requests a verification code for this device, and limits
 * resending with a 60-second countdown. The typed code goes to the presenter. The presenter then
 * calls showLoginStart, showLoginProcess, showLoginSuccess or showLoginFailed, which share one
 * loadingDialog field. The countdown callbacks enable and disable the resend button and change its
 * label.
 */
package ucux.app.v4.activitys.entrance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import ms.frame.countdown.MSCountDownTimerListener
import ms.frame.countdown.MSCountDownTimerManager
import ms.frame.network.MSApi
import ms.tool.DeviceUtil
import ms.view.ClearEditText

import self.lucio.component.sweetdialog.SweetAlertDialog

import ucux.app.R
import ucux.app.utils.IntentUtil
import ucux.app.v4.mgr.ext.getFriendlyMessage
import ucux.app.v4.mgr.ext.showExceptionMsg
import ucux.app.v4.mgr.ext.toast
import ucux.entity.base.AccessToken
import ucux.frame.activity.base.BaseActivityWithSkin
import ucux.frame.api.BaseApi
import ucux.frame.mvp.DefaultSubscriber
import ucux.frame.util.AppUtil
import ucux.frame.util.DialogUtil

class LoginByVerifyCodeActivity : BaseActivityWithSkin(), MSCountDownTimerListener, LoginBaseView {

    lateinit var acc: String
    lateinit var pwd: String
    lateinit var tmpToken: String
    lateinit var verifyTip: String
    var loadingDialog: SweetAlertDialog? = null

    companion object {

        fun newIntent(ctx: Context, acc: String, pwd: String, token: AccessToken): Intent {
            // The token's VerifyMsg becomes the prompt shown on screen.
            return newIntent(ctx, acc, pwd, token.token, token.VerifyMsg)
        }

        /**
         * These extra keys must match the ones onCreate reads into the lateinit fields.
         */
        fun newIntent(ctx: Context, acc: String, pwd: String, tmpToken: String, firstTip: String): Intent {
            val it = Intent(ctx, LoginByVerifyCodeActivity::class.java)
            it.putExtra("extra_data", acc)
            it.putExtra("extra_data1", pwd)
            it.putExtra("extra_data2", tmpToken)
            it.putExtra("extra_extra", firstTip)

            return it
        }
    }

    val activity: LoginByVerifyCodeActivity = this

    /**
     * Lazy, so the presenter is built on the first commit, after onCreate has filled the fields.
     */
    val presenter: LoginByVerifyCodePresenter by lazy {
        LoginByVerifyCodePresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_login_by_verify_code)
            applyThemeColorStatusBar()
            findViewById<android.view.View>(R.id.navBack)?.let {
                it.setOnClickListener { finish() }
            }
            (findViewById(R.id.navTitle) as TextView).text = "新设备验证"

            acc = intent.getStringExtra("extra_data")
            pwd = intent.getStringExtra("extra_data1")
            tmpToken = intent.getStringExtra("extra_data2")
            verifyTip = intent.getStringExtra("extra_extra")

            (findViewById(R.id.tipTV) as TextView).text = verifyTip

            (findViewById(R.id.okBtn) as Button).setOnClickListener {
                doCommit()
            }

            (findViewById(R.id.regetBtn) as Button).setOnClickListener {
                prepareVerifyCode()
            }

            // A code is requested as soon as the screen opens, unless this account's countdown is
            // still running.
            prepareVerifyCode()
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e,this)
        }
    }

    private fun doCommit() {
        try {
            val code = (findViewById(R.id.codeEt) as ClearEditText).text.toString()
            // An empty code stops here with a toast, and no request is sent.
            if (code.isEmpty()) {
                toast(this, "请输入验证码")
                return
            }
            // Login sends the account, the temporary token and the code; pwd is not passed on.
            presenter.startLogin(acc, tmpToken, code)
        } catch (e: Exception) {
            e.printStackTrace()
            showExceptionMsg(e,this)
        }
    }

    override fun showLoginStart() {
        // 5: progress dialog type
        loadingDialog = SweetAlertDialog(this, 5)
                .setTitleText("")
                .setContentText("正在登录...")
        loadingDialog?.setCancelable(false)
        loadingDialog?.setShowProgressStyle(true)
        loadingDialog?.show()
    }

    override fun showLoginSuccess() {
        // The loading dialog is hidden before going to the home screen and finishing.
        DialogUtil.hideDialog(loadingDialog)
        IntentUtil.runHomeActy(this)
        finish()
        toast(this, "登录成功，欢迎来到示例应用。")
    }

    override fun showLoginFailed(e: Throwable) {
        // 1: error dialog type
        if (loadingDialog == null || loadingDialog!!.isDissmissed) {
            loadingDialog = SweetAlertDialog(this, 1)
            loadingDialog?.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(true)
        } else {
            loadingDialog!!.changeAlertType(1)
            loadingDialog?.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(true)
        }
        loadingDialog?.setTitleText("")
                ?.setContentText("登录失败,原因：${getFriendlyMessage(e)}。请检查网络或联系示例应用客服：400-0000-000")
        loadingDialog?.show()
    }

    override fun showLoginProcess(process: Int, total: Int) {
        val progressHelper = loadingDialog?.progressHelper
        // The percentage uses integer division: 3 of 4 gives 300 / 4 = 75. A total of zero throws
        // ArithmeticException.
        progressHelper?.setProgressText((process * 100 / total))
    }


    override fun onMSCDTimerCreate() {
        try {
            (findViewById(R.id.regetBtn) as Button).isEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMSCDTimerTick(millisUntilFinished: Long, total: Long, interval: Long) {
        try {
            (findViewById(R.id.regetBtn) as Button).isEnabled = false
            (findViewById(R.id.regetBtn) as Button).text = "重新发送(${(millisUntilFinished / interval).toString()}s)"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMSCDTimerFinish() {
        try {
            (findViewById(R.id.regetBtn) as Button).text = "重新发送"
            (findViewById(R.id.regetBtn) as Button).isEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getTimerKey(): String {
        // The key depends on the account, so each account has its own countdown in the manager.
        return "${acc}login_by_verify_code"
    }

    fun startTimer(isRestart: Boolean) {
        val cdtKey = getTimerKey()
        // The timer runs 60 s in 1 s ticks. A null result means no timer started, so resending is
        // allowed again at once.
        val cd = MSCountDownTimerManager.getInstance().start(
                60000L,
                1000L, cdtKey, this, isRestart, true)
        if (cd == null) {
            (findViewById(R.id.regetBtn) as Button).isEnabled = true
            (findViewById(R.id.regetBtn) as Button).text = "重新获取"
        } else {
            (findViewById(R.id.regetBtn) as Button).isEnabled = false
        }
    }

    private fun prepareVerifyCode() {
        val cdtKey = getTimerKey()
        //判断定时器状态
        val  isRunning = MSCountDownTimerManager.getInstance().isContains(cdtKey)

        // If a countdown is already running, the listener is reattached and no new code is
        // requested, so the code is not resent within the window.
        if (isRunning) {
            startTimer(true)
        } else {
            getVerifyCodeAsync()
        }
    }

    private fun getVerifyCodeAsync() {
        // The request sends the account with this device's UUID. The subscription is registered
        // through addSubscription.
        addSubscription(BaseApi.getFirstDevVerifyCode(acc, DeviceUtil.getUUID(activity))
                .compose(MSApi.ApiSchedulers<Any>())
                .subscribe(object : DefaultSubscriber<Any>() {
                    // This dialog appears when the subscriber object is built, before the request
                    // is subscribed.
                    var dialog = AppUtil.showLoading(activity, "正在获取验证码...")
                    override fun onStart() {
                        super.onStart()

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // On error the countdown is not started.
                        AppUtil.toError(dialog, e)
                    }

                    override fun onNext(o: Any?) {
                        super.onNext(o)
                        // The countdown starts only after the code is sent.
                        startTimer(true)
                        DialogUtil.hideDialog(dialog)
                        AppUtil.showToast(activity, "已发送请求")
                    }
                })
        )
    }


}
