/*
 * Passes an auth URL to the view model as an open-auth effect.
 */
package app.account3

class StringResultHandler(private val presenter: AccountViewModel) : (String) -> Unit {
    override fun invoke(authUrl: String) {
        presenter.setEffect(AccountEffect.OpenAuthEffect(authUrl))
    }
}
