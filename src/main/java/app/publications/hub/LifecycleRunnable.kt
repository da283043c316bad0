package app.publications.hub

import com.evsanor.pressreader.android.ui.CalreTraViewModel

class LifecycleRunnable(private val viewModel: androidx.lifecycle.ViewModel, private val type: Int) : io.reactivex.functions.Action {
    override fun run() {
        // 0 expects a PublicationsSearchViewModel; any other type casts to CalreTraViewModel
        // and throws on a mismatch.
        when (type) {
            0 -> {
                val pvm = viewModel as PublicationsSearchViewModel
                pvm.loadLatestIssues(pvm.searchRepository.issuesQuery.params)
            }
            else -> {
                val ivm = viewModel as CalreTraViewModel
                ivm.subscribeToNewspaperUpdates()
            }
        }
    }
}
