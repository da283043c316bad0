package app.account3

import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.view.model.UserInfo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import logging.Logger

/** The account requests' callbacks: each turns a result of AccountViewModel's requests into state or an effect. */

/** The sign-in URL for a behaviour profile is loaded: the screen opens it. */
class AuthUrlLoadedHandler(private val viewModel: AccountViewModel) {
    fun invoke(url: Any?) {
        if (url != null) viewModel.setEffect(AccountEffect.OpenAuthEffect(url.toString()))
    }
}

class AuthUrlFailedHandler(private val viewModel: AccountViewModel) {
    fun invoke(error: Throwable) {
        Logger.e(error)
        viewModel.setEffect(AccountEffect.ErrorEffect(error.message))
    }
}

/** The offer's behaviour profile is loaded: the bundle's purchase opens on the service. */
class BehaviourProfileLoadedHandler(private val viewModel: AccountViewModel, private val bundle: BundleProduct) {
    fun invoke(profile: Any?) {
        val service = viewModel.service
        viewModel.setEffect(
            if (service != null) AccountEffect.OpenBundlePurchaseEffect(bundle, service) else AccountEffect.OpenBundleEffect(bundle)
        )
    }
}

/** Without the behaviour profile the bundle still opens, as it does for an offer that names none. */
class BehaviourProfileFailedHandler(private val viewModel: AccountViewModel, private val bundle: BundleProduct) {
    fun invoke(error: Throwable) {
        Logger.e(error)
        viewModel.setEffect(AccountEffect.OpenBundleEffect(bundle))
    }
}

/** The external system is unlinked: the account data (linked profiles) loads again. */
class ExternalSystemUnlinkedAction(private val kind: Int, private val viewModel: AccountViewModel) : Action {
    override fun run() {
        viewModel.loadAccountData()
    }
}

class ExternalSystemUnlinkFailedHandler(private val viewModel: AccountViewModel) {
    fun invoke(error: Throwable) {
        Logger.e(error)
        viewModel.setEffect(AccountEffect.SocialUnlinkError)
    }
}

class ProfileUpdateStartedHandler(private val viewModel: AccountViewModel) {
    fun invoke(disposable: Disposable) {
        viewModel.setEffect(AccountEffect.LoadingEffect(true))
    }
}

/** The profile is saved: loading ends and the account data loads again. */
class ProfileUpdatedAction(private val viewModel: AccountViewModel) : Action {
    override fun run() {
        viewModel.setEffect(AccountEffect.LoadingEffect(false))
        viewModel.loadAccountData()
    }
}

class ProfileUpdateFailedHandler(private val viewModel: AccountViewModel) {
    fun invoke(error: Throwable) {
        Logger.e(error)
        viewModel.setEffect(AccountEffect.ErrorEffect(error.message))
    }
}

/** Ends the loading the user-info request started, whether it succeeded or not. */
class UserInfoLoadFinishedAction(private val kind: Int, private val viewModel: AccountViewModel) : Action {
    override fun run() {
        viewModel.setEffect(AccountEffect.LoadingEffect(false))
    }
}

class UserInfoLoadedHandler(private val viewModel: AccountViewModel) {
    fun invoke(userInfo: Any?) {
        viewModel.setState(viewModel.readOnlyStateFlow.value.copy(userInfo = userInfo as UserInfo?))
    }
}

class UserInfoFailedHandler(private val viewModel: AccountViewModel) {
    fun invoke(error: Throwable) {
        Logger.e(error)
        viewModel.setEffect(AccountEffect.ErrorEffect(error.message))
    }
}

/** The server took the notification flags: the loaded user info keeps the news-digest flag sent. */
class NotificationSettingsUpdatedAction(private val viewModel: AccountViewModel, private val newsDigest: Boolean) : Action {
    override fun run() {
        val state = viewModel.readOnlyStateFlow.value
        val userInfo = state.userInfo ?: return
        userInfo.enableNewsDigest = newsDigest
        viewModel.setState(state.copy(userInfo = userInfo))
    }
}
