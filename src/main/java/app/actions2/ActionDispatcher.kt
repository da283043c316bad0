package app.actions2

import androidx.car.app.navigation.a_2
import accounts.ScreenEvent
import accounts.TrialSignInPresenter
import app.remote.CommonUtils
import app.remote.ProxyHostResolver
import com.evsanor.pressreader.android.MainActivity
import functional.Action
import tasks.CompletionHandler

class ActionDispatcher(val kind: Int, val target: Any?) : Action {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                activity.activeDialog?.let {
                    // The dismiss listener is cleared first so dismissing here does not trigger
                    // it.
                    it.setOnDismissListener(null)
                    it.dismiss()
                }
                CommonUtils.initMainHandler()
                // Only the first run waits. Once isPendingStart is set, later runs post with no
                // delay.
                if (!activity.isPendingStart) {
                    // Math.min of these constants is always 3000 ms.
                    val delay = Math.min(3000L, 8000L)
                    CommonUtils.mainHandler.postDelayed(a_2(3, activity), delay)
                } else {
                    CommonUtils.mainHandler.postDelayed(a_2(3, activity), 0)
                }
                activity.isPendingStart = true
            }
            1 -> {
                val provider = target as TrialSignInPresenter
                if (!provider.accountRepo.value.isAuthorized()) {
                    // service is cleared only for unauthorized accounts, before the local store
                    // opens.
                    provider.service = null
                    provider.dispatch(ScreenEvent.OpenLocalStore)
                } else {
                    provider.dispatch(ScreenEvent.Reload)
                }
            }
            2 -> {
                val resolver = target as ProxyHostResolver
                // Resolution runs only when a distinct secure host exists. Otherwise nothing
                // happens.
                if (ProxyHostResolver.hasDistinctSecureHost()) {
                    resolver.resolveProxyHost()
                }
            }
            else -> {
                val ctx = target as CompletionHandler
                ctx.complete()
            }
        }
    }
}
