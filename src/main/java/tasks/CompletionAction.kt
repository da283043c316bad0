package tasks

import app.search.ui.ClearHistoryItem

/**
 * Completion by kind; kind 2: the search history was removed on the server, so the suggestions of
 * the clear-history row's adapter are searched again for the current query.
 */
class CompletionAction(private val kind: Int, private val target: Any) : app.callbacks.CompletionAction {
    override fun run() {
        when (kind) {
            2 -> {
                val adapter = (target as ClearHistoryItem).owner
                adapter.filter.filter(adapter.searchView.query)
            }
        }
    }
}
