package app.publications.hub

import common.NetworkState
import io.reactivex.functions.Action

/**
 * Background step of SearchViewModel.bindSources. Type 1 checks the connection: when offline,
 * NetworkStatusHandler puts the network error in the title (the online case needs nothing more,
 * bindSources has already asked for the results).
 */
class NavigationMenu(private val viewModel: SearchViewModel, private val type: Int) : Action {
    override fun run() {
        if (type == 1 && !NetworkState.isOnline()) {
            NetworkStatusHandler(viewModel).invoke(false)
        }
    }
}
