package app.publications.hub

import app.access.AccountState
import io.reactivex.functions.BiConsumer

/**
 * After the account state was fetched again, rebuilds the publication info and the subscribe
 * button; a failed fetch keeps both as they are.
 */
class AccountRefreshCallback(private val viewModel: PublicationViewModel) : BiConsumer<AccountState?, Throwable?> {
    override fun accept(state: AccountState?, error: Throwable?) {
        if (state == null) return
        viewModel.cid?.let { viewModel.loadPublicationInfo(it) }
        viewModel.updateSubscribed()
    }
}
