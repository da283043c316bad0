package homefeed

/**
 * Forwards every received token, including an empty one, as OnLastTokenProvided.
 */
class TokenReceiver(private val viewModel: HomeFeedViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.emitServiceAdded(LastTokenAction.OnLastTokenProvided(p1))
    }

}
