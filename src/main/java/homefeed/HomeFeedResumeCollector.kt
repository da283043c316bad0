/*
 * While the owner is resumed, this collects service actions and points the feed at each newly
 * provided service. Each time the owner reaches RESUMED, repeatOnLifecycle starts a new session
 * collector, and it cancels that collector when the owner drops below RESUMED. collectLatest
 * cancels any unfinished handling when a newer action arrives.
 */
package homefeed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.feed2.HomeFeedAdapter
import app.homefeed.HomeFeedRepository as HomeFeedDataProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class HomeFeedResumeCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<ServiceAction>,
    private val fragment: HomeFeedFragment
) {
    suspend fun collect() {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            HomeFeedSessionCollector(flow, fragment).collect()
        }
    }

    private class HomeFeedSessionCollector(
        private val flow: Flow<ServiceAction>,
        private val fragment: HomeFeedFragment
    ) {
        suspend fun collect() {
            return flow.collectLatest { state ->
                homefeed.HomeFeedResumeCollector.HomeFeedSessionCollector.HomeFeedStateHandler(
                    state,
                    fragment
                ).handle()
            }
        }

        private class HomeFeedStateHandler(
            private val state: ServiceAction,
            private val fragment: HomeFeedFragment
        ) {
            fun handle() {
                // Every other action, including the initial Unset state, is ignored.
                if (state is ServiceAction.ServiceProvidedState) {
                    // The adapter's source is cast without a check, so it throws if the source is
                    // another type. The pair's first element becomes the source's service before
                    // resetLoaded is called.
                    val pairValue = state.service
                    ((fragment.flowAdapter).source as HomeFeedDataProvider).also { it.service = pairValue.first }.resetLoaded()
                    val items = (fragment.flowAdapter as? HomeFeedAdapter)?.items
                    if (items != null) {
                        if (items.size > 0)
                            items[0]
                    }
                    // Refreshes only after the source already holds the new service.
                    fragment.flowAdapter.refresh(false)
                }
            }
        }
    }
}
