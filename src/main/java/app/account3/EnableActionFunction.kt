/*
 * Receives a Disposable, ignores it, and only posts LoadingEffect(true) to the owner view model.
 */
package app.account3

import app.account3.AccountEffect.LoadingEffect
import io.reactivex.disposables.Disposable
internal class EnableActionFunction(private val owner: AccountViewModel) :
    Function1<Disposable, Unit> {

    override fun invoke(p1: Disposable) {
        owner.setEffect(LoadingEffect(true))
    }
}
