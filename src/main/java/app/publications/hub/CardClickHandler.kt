package app.publications.hub

import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import common.DeepLinkResult
import io.reactivex.functions.Consumer

/** A hub banner card was opened: its click is reported to the cards' source once its link resolves. */
class CardClickHandler(
    private val viewModel: PublicationsHubViewModel,
    private val cardId: String
) : Consumer<DeepLinkResult<DeepLinkItem?>> {
    override fun accept(result: DeepLinkResult<DeepLinkItem?>) {
        viewModel.brazeRepository.logClick(cardId)
    }
}
