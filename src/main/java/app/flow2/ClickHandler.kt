/*
 * Handles clicks for several unrelated views in one listener, where id picks the branch and target
 * and data are cast to that branch's types. Id 0 forwards the click and drops the section's
 * pending follow and unfollow requests, id 1 opens the library through the tabs router, id 2
 * toggles following a profile from an article view, and any other id submits a search suggestion.
 * A mismatch between id and the passed types throws ClassCastException at click time.
 */
package app.flow2

import android.view.View
import app.actions2.ErrorLogConsumer
import app.talverex.SwitchingConsumer
import app.talverex.SwitchingErrorHandler
import app.di4.AppContainer
import app.nav.MainNavigationTabs
import app.nav.AppNavigator.RouterFragmentLookup
import app.remote.SearchApi
import app.remote.SocialProfileApi
import app.search.ui.RecommendationItem
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import io.reactivex.internal.functions.Functions

class ClickHandler(
    val id: Int,
    val target: Any?,
    val data: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            0 -> {
                // target may be null here; the pending requests are still removed.
                val listener = target as View.OnClickListener?
                val actionFragment = data as SectionFragment
                listener?.onClick(v)
                actionFragment.viewModel.followRequests.remove(actionFragment.section.id)
                actionFragment.viewModel.unfollowRequests.remove(actionFragment.section.id)
            }

            1 -> {
                val tabs = target as MainNavigationTabs
                val fragment = data as RouterFragment

                tabs.router.openMyLibrary(fragment, null)
            }

            2 -> {
                (target as ArticleDetailsView).run {
                    val profileId = this@ClickHandler.data as String
                    // Nothing happens until the follow state is loaded.
                    followInfo?.let {
                        // The local flag is flipped and the button redrawn at once, without
                        // waiting for the request's result.
                        if (it.isFollowing) {
                            SocialProfileApi
                                .fetchSocialProfile(
                                    service,
                                    profileId,
                                    "unfollow",
                                )
                                .subscribe(
                                    SwitchingConsumer(0),
                                    SwitchingErrorHandler(0)
                                )
                        } else {
                            SocialProfileApi
                                .fetchSocialProfile(
                                    service,
                                    profileId,
                                    "follow",
                                )
                                .subscribe(
                                    Functions.emptyConsumer<Any>(),
                                    ErrorLogConsumer(1)
                                )
                        }
                        it.isFollowing = !it.isFollowing
                        updateFollowButton()
                    }
                }
            }

            else -> {
                val item = target as RecommendationItem
                val suggestionTerm = data as SearchApi.SearchTerm

                // findActivity must find an activity from the search view's context, or the !!
                // throws before the query is set.
                AppContainer
                    .instance()
                    .lifecycleTracker
                    .showAlert(
                        RouterFragmentLookup.findActivity(item.owner.searchView.context)!!,
                        "suggestion", suggestionTerm.term,
                    )

                item.owner.run {
                    // Passing true also submits the query, not just fills it in.
                    searchView.setQuery(suggestionTerm.term, true)
                }
            }
        }
    }
}
