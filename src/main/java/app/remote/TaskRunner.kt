/*
 * Runs one of several side-effect actions picked by groupIndex: loading page sets for a library
 * item, counting article reads for milestone analytics, or invoking a Callback.
 */
package app.remote

import app.article2.ArticleViewModel
import app.di4.AppContainer
import app.library.MyLibraryItem
import callbacks.Callback
import functional.Action

class TaskRunner(
    private val groupIndex: Int,
    private val service: Any?
) : Action {
    override fun run() {
        when (groupIndex) {
            0 -> {
                if (service != null) {
                    val item = service as MyLibraryItem
                    val articleStore = item.articleStore
                    if (articleStore != null) articleStore.loadPageSets(null)
                }
            }
            1 -> {
                val viewModel = service as ArticleViewModel
                val sr = AppContainer.instance.serviceRegistry
                val prefs = sr.statePrefs
                // The read counter persists across runs in statePrefs and is written back after
                // each increment.
                var readsCount = prefs.getInt("article_reads_count", 0)
                readsCount++
                prefs.edit().putInt("article_reads_count", readsCount).apply()
                val tracker = viewModel.analyticsService
                // Only the first matching branch runs, and each milestone flag makes its event
                // fire once. For example, the 10th read calls onNetworkChanged and the 30th calls
                // onStop. A count already past 30 with neither flag set fires the 30 event first
                // and the 10 event on the next run.
                when {
                    readsCount >= 30 && !sr.statePrefs.getBoolean(
                        "article_30_reads",
                        false
                    ) -> {
                        tracker.onStop()
                        sr.statePrefs.edit().putBoolean("article_30_reads", true).apply()
                    }
                    readsCount >= 10 && !sr.statePrefs.getBoolean(
                        "article_10_reads",
                        false
                    ) -> {
                        tracker.onNetworkChanged()
                        sr.statePrefs.edit().putBoolean("article_10_reads", true).apply()
                    }
                }
                viewModel.loadingFlag = true
            }
            // Kind 2 (another version's hub feature flags) is in TaskRunnerOtherBranches: no caller selects it.
            else -> {
                (service as Callback).call()
            }
        }
    }
}
