/*
 * Runs one of two actions chosen by `kind` and casts `target` to the type that action needs. Kind
 * 1 reacts to the trial sign-in state. Kind 2 resolves the proxy host. Any other kind does
 * nothing.
 */
package app.actions2

import accounts.ScreenEvent
import accounts.TrialSignInPresenter
import app.remote.ProxyHostResolver
import functional.Action

class ActionDispatcher(val kind: Int, val target: Any?) : Action {

    override fun run() {
        when (kind) {
            1 -> {
                val provider = target as TrialSignInPresenter
                if (!provider.accountRepo.value.isAuthorized()) {
                    // When the account is not authorized, the service is cleared before the screen
                    // is sent to the local store.
                    provider.service = null
                    provider.setEffect(ScreenEvent.OpenLocalStore)
                } else {
                    provider.setEffect(ScreenEvent.Reload)
                }
            }
            2 -> {
                val resolver = target as ProxyHostResolver
                if (ProxyHostResolver.hasDistinctSecureHost()) {
                    resolver.resolveProxyHost()
                }
            }
        }
    }
}
