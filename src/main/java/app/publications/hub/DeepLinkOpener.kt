package app.publications.hub

import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import common.DeepLinkResult
import io.reactivex.functions.Consumer

/** Opens a hub card's link once resolved; an unresolved link is handed on with its url alone. */
class DeepLinkOpener(
    private val viewModel: PublicationsHubViewModel,
    private val url: String?
) : Consumer<DeepLinkResult<DeepLinkItem?>> {
    override fun accept(result: DeepLinkResult<DeepLinkItem?>) {
        viewModel.sendAction(PublicationsHubViewModel.HubAction.OpenDeepLink(url.orEmpty(), result.item))
    }
}
