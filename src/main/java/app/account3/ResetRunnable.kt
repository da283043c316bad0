package app.account3

import app.account3.AccountEffect.LoadingEffect
import functional.a_2

internal class ResetRunnable(private val owner: AccountViewModel) : a_2 {
    override fun run() {
        // Loading is cleared first, then account data is loaded again.
        owner.setEffect(LoadingEffect(false))
        owner.loadAccountData()
    }
}
