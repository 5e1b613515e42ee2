package ucux.app.v4.activitys.entrance

/**
 * What a login screen shows while LoginBasePresenter signs in and loads the account's data.
 */
interface LoginBaseView {
    fun showLoginStart()

    fun showLoginProcess(process: Int, total: Int)

    fun showLoginSuccess()

    fun showLoginFailed(e: Throwable)
}
