/*
 * Updates the fragment when the service changes, but only while its owner is resumed. Each time
 * the owner reaches RESUMED, a fresh DetailsStateCollector starts collecting the flow. On a
 * service-changed event its handler switches the fragment to single-article mode and drops the
 * cached article view. Collection is cancelled when the owner leaves RESUMED.
 */
package app.article2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ArticleDetailsCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<ServiceEvent>,
    private val viewModel: ArticleFragment
) {
    /**
     * repeatOnLifecycle keeps suspending until the owner is destroyed, restarting the block on
     * every resume.
     */
    suspend fun collect() = owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        DetailsStateCollector(flow, viewModel).collect()
    }

    private class DetailsStateCollector(
        private val flow: Flow<ServiceEvent>,
        private val viewModel: ArticleFragment
    ) {
        suspend fun collect() = DetailsStateHandler(viewModel).let { handler -> flow.collect { handler(it) } }

        private class DetailsStateHandler(
            private val viewModel: ArticleFragment
        ) : suspend (ServiceEvent) -> Unit {

            override suspend fun invoke(value: ServiceEvent) {
                // Any other ServiceEvent leaves the fragment untouched.
                if (value !is ServiceEvent.OnServiceChanged) return

                viewModel.singleArticleMode = true
                // Clearing the cached view makes updateTranslationBadge look it up again by
                // article title.
                viewModel.articleView = null
            }
        }
    }
}
