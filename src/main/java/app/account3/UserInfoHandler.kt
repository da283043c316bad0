/*
 * Receives a UserInfo and publishes a copy of the view model's current state holding that user and
 * the configured password recovery URL.
 */
package app.account3

import com.evsanor.pressreader.android.view.model.UserInfo

class UserInfoHandler(private val viewModel: AccountViewModel) : (UserInfo) -> Unit {

    override fun invoke(userInfo: UserInfo) {
        viewModel.setState(
            viewModel.readOnlyStateFlow.value.copy(
                passwordRecoveryUrl = viewModel.appConfiguration.accounts.passwordRecoveryUrl,
                userInfo = userInfo
            )
        )
    }
}
