/*
 * Closes the screen through the activity's back press when the view model emits the empty event,
 * but only while the lifecycle owner is resumed. repeatOnLifecycle starts a collector on each
 * resume and cancels it when the owner drops below resumed. Each event gets a fresh handler.
 */
package app.content.events

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class BackPressCollectWhenResumed(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModelFlow: Flow<ContentEvent>,
    private val fragment: PublicationsSearchFragment
) {
    suspend fun collectWhenResumed() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            BackNavigationCollector(viewModelFlow, fragment).collectEvents()
        }
    }

    class BackNavigationCollector(
        private val viewModelFlow: Flow<ContentEvent>,
        private val fragment: PublicationsSearchFragment
    ) {
        suspend fun collectEvents() {
            viewModelFlow.collectLatest { event ->
                BackNavigationHandler(fragment).handle(event)
            }
        }

        class BackNavigationHandler(private val fragment: Fragment) {
            fun handle(state: ContentEvent) {
                // The event is compared with the shared instance, so any other ContentEvent is
                // ignored.
                if (state == ContentEvent.EmptyEvent.instance) {
                    fragment.activity?.onBackPressed()
                }
            }
        }
    }
}
