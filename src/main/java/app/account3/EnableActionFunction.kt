package app.account3

import app.account3.AccountEffect.LoadingEffect
import ax.b_2

internal class EnableActionFunction(private val owner: AccountViewModel) :
    Function1<b_2, Unit> {

    /**
     * p1 is ignored; every call switches loading on.
     */
    override fun invoke(p1: b_2) {
        owner.setEffect(LoadingEffect(true))
    }
}
