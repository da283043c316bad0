/*
 * Turns each token string from Rx into an OnLastTokenProvided effect on the view model.
 */
package homefeed

class TokenReceiver(private val viewModel: HomeFeedViewModel) : io.reactivex.functions.Consumer<String> {
    override fun accept(p1: String) {
        viewModel.setEffect(LastTokenAction.OnLastTokenProvided(p1))
    }

}
