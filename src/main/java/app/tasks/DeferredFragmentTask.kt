package app.tasks

import app.publications2.SearchFragment

/**
 * A task posted to a view for a later main-thread pass. Kind 5 (the only kind callers post): a
 * search submitted from the search screen's suggestions in the Articles section starts the pending
 * article search, as switching to the Articles tab does.
 */
class DeferredFragmentTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        (target as SearchFragment).viewModel.flushPendingSearch()
    }
}
