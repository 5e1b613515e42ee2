/*
 * Adds the update prompts and the first-device verification screen that password login needs.
 */
package ucux.app.v4.activitys.entrance

import ucux.entity.base.AccessToken

interface LoginByPasswordView : LoginBaseView {
    fun showForceUpdateVersion(token: AccessToken)

    fun showSuggestUpdateVersion(token: AccessToken)

    fun showFirstDevLoginView(ucode: String, pwd: String, token: AccessToken)
}
