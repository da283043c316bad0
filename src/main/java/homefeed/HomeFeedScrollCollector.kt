/*
 * While the owner is resumed, this reacts to one-off feed effects. On Idle it may show the
 * onboarding-finished screen. On a provided token it scrolls the list to the hub entry with a
 * matching title. Like the service collector, repeatOnLifecycle starts a new session at each
 * RESUMED and collectLatest drops the handling of an older effect when a newer one arrives. The
 * handler reads the fragment's adapter, layout manager, router fragment and view model directly.
 */
package homefeed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.access.NoOpFragmentActionB
import app.di4.AppContainer
import analytics3.ReaderEventListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import display.DisplayUtils

class HomeFeedScrollCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<LastTokenAction>,
    private val fragment: HomeFeedFragment
) {
    suspend fun collect() {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            HomeFeedScrollSession(flow, fragment).collect()
        }
    }

    private class HomeFeedScrollSession(
        private val flow: Flow<LastTokenAction>,
        private val fragment: HomeFeedFragment
    ) {
        suspend fun collect() {
            return flow.collectLatest { state ->
                homefeed.HomeFeedScrollCollector.HomeFeedScrollSession.HomeFeedScrollHandler(
                    state,
                    fragment
                ).handle()
            }
        }

        private class HomeFeedScrollHandler(
            private val state: LastTokenAction,
            private val fragment: HomeFeedFragment
        ) {
            fun handle() {
                val action = state
                when (action) {
                    // Idle acts only when the settings report the banner as pending for the home
                    // destination; otherwise nothing happens.
                    LastTokenAction.Idle -> if (fragment.viewModel.userSettings.isOnboardingFinishedBannerShown(
                            "DESTINATION_SCREEN_HOME")) {
                        val routerFragment = fragment.routerFragment
                        // requireContext throws if the fragment is not attached to a context.
                        fragment.requireContext()
                        // The banner flag for the home destination is cleared before the screen is
                        // created or shown.
                        AppContainer.instance().serviceRegistry.setOnboardingFinishedBanner(
                            "DESTINATION_SCREEN_HOME",
                            false
                        )
                        val profileProvider = AppContainer.instance().profileProvider
                        val dialog = profileProvider.fragmentFactory
                            .createFragment("DESTINATION_SCREEN_HOME")
                        // Large screens show the dialog, others push it as a child fragment
                        if (DisplayUtils.isTablet()) {
                            // If routerFragment or its child manager is null, nothing is shown.
                            // The flag stays cleared and the analytics event below is still sent.
                            routerFragment?.childFragmentManager?.let {
                                dialog.show(it, "OnBoardingFinishedFragment")
                            }
                        } else {
                            routerFragment?.addChildFragmentWithRandomTag(dialog, null, NoOpFragmentActionB)
                        }

                        // This goes through the view model's action path, whose handleAction
                        // forwards it to the analytics service as a presented personalization step
                        // on the For You tab.
                        fragment.viewModel.setAction(
                            AnalyticsEvent.OnTrackAnalyticsEvent(ReaderEventListener.OnboardingStep.PersonalizationCompleted,
                                ReaderEventListener.OfferAction.Presented, ReaderEventListener.HomeTab.ForYou)
                        )
                        // The list is set up again after the banner handling, whether or not
                        // anything was shown.
                        fragment.setupList()
                    }
                    is LastTokenAction.OnLastTokenProvided -> {
                        val lastToken = action.lastToken
                        // An empty token skips the search and leaves the scroll position as it is.
                        if (lastToken.isNotEmpty()) {
                            var index = 0
                            var position = -1
                            val itemCount = fragment.flowAdapter.items.size
                            // Linear scan for the first item whose source is a HubEntry titled
                            // exactly like the token. Null items and other sources are skipped.
                            // Example: with items [null, entry "A", entry "B"] and token "B", the
                            // position ends at 2. With no match it stays -1.
                            while (index < itemCount) {
                                val item = fragment
                                    .flowAdapter.getItem(index)
                                if (item == null) {
                                    index++
                                    continue
                                }
                                val source = item
                                    .source as? hub.items.HubEntry
                                if (source == null || lastToken
                                    != source.title
                                ) {
                                    index++
                                    continue
                                }
                                position = index
                                break
                            }
                            // Scrolls only when a match exists and lies past the last visible
                            // item. Example: with items 0 to 5 visible, a match at 8 scrolls,
                            // while a match at 3 is already on screen and nothing happens.
                            if (position >= 0 && position > fragment.getListLayoutManager().findLastVisibleItemPosition()) {
                                // A null recyclerView gives a null layout manager, so no scroll
                                // happens.
                                val recyclerView = fragment.recyclerView
                                val layoutManager: RecyclerView.LayoutManager? = recyclerView?.layoutManager
                                if (layoutManager is LinearLayoutManager) {
                                    // Puts the matched item at the top edge, with offset 0.
                                    layoutManager.scrollToPositionWithOffset(position, 0)
                                } else {
                                    // Other layout managers only scroll until the item is visible.
                                    layoutManager?.scrollToPosition(position)
                                }
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }
}
