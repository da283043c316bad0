package app.publications.hub

import common.NetworkState
import io.reactivex.functions.Action

/**
 * Background step of SearchViewModel.bindSources. Type 1 hands on the books check that bindSources
 * was given: keepQuery (books searched as the query is typed) and isLoading, whose value starts the
 * search screen's tab and search setup (TabsAndSearchSetup, showing the Books tab when true). It
 * then checks the connection: when offline, NetworkStatusHandler puts the network error in the
 * title (the online case needs nothing more, bindSources has already asked for the results).
 */
class NavigationMenu(private val viewModel: SearchViewModel, private val type: Int) : Action {
    override fun run() {
        if (type != 1) return
        viewModel.keepQuery = viewModel.signedIn == true
        viewModel.isLoading.postValue(viewModel.keepQuery)
        if (!NetworkState.isOnline()) {
            NetworkStatusHandler(viewModel).invoke(false)
        }
    }
}
