/*
 * In this order, the action turns the loading effect off and then has the owner reload its account
 * data.
 */
package app.account3

import app.account3.AccountEffect.LoadingEffect
import io.reactivex.functions.Action
internal class ResetRunnable(private val owner: AccountViewModel) : Action {
    override fun run() {
        owner.setEffect(LoadingEffect(false))
        owner.loadAccountData()
    }
}
