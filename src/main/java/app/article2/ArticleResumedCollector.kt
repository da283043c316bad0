/*
 * Drives the article pager from view-model state while the owner is resumed, using the same
 * repeatOnLifecycle pattern that builds a fresh collector and handler on each resume. The initial
 * event fills the pager, jumps to the stored position and reports that page. Later loads only
 * refresh the list. Position updates pass their old and new indices on.
 */
package app.article2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ArticleResumedCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<ArticleEvent>,
    private val viewModel: ArticleFragment
) {
    suspend fun collect() = owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        ResumedStateCollector(flow, viewModel).collect()
    }

    private class ResumedStateCollector(
        private val flow: Flow<ArticleEvent>,
        private val viewModel: ArticleFragment
    ) {
        suspend fun collect() = ArticleStateHandler(viewModel).let { handler -> flow.collect { handler(it) } }

        private class ArticleStateHandler(
            private val viewModel: ArticleFragment
        ) : suspend (ArticleEvent) -> Unit {

            override suspend fun invoke(value: ArticleEvent) {
                when (value) {
                    is ArticleEvent.ArticleInit -> {
                        viewModel.showArticles(value.articles)
                        // Passing false jumps straight to the stored page without scrolling
                        // through the ones before it.
                        viewModel.articleBinding.viewPager.setCurrentItem(viewModel.viewModel.position, false)
                        // The stored position is passed as both old and new, for example (4, 4),
                        // because no swipe happened.
                        viewModel.onPageChanged(viewModel.viewModel.position, viewModel.viewModel.position)
                    }

                    is ArticleEvent.ArticleLoaded -> viewModel.showArticles(value.articles)
                    is ArticleEvent.ArticlePositionUpdate -> viewModel.onPageChanged(value.oldPosition, value.newPosition)
                    ArticleEvent.Idle -> { }
                }
            }
        }
    }
}
