/*
 * Dispatches clicks for many unrelated screens through one View.OnClickListener class. The integer
 * action picks one of eleven numbered branches or the fallback, and the branch casts target to the
 * type it expects. A wrong action/target pairing therefore fails only when clicked, with a
 * ClassCastException. Any unlisted action value, negative ones included, treats target as a
 * SearchView.
 */
package app.actions2

import android.app.Activity
import android.view.View
import app.authorization.EmailConsentFragment
import app.autodownload.DownloadStateHolder
import accounts.RunnableRouter
import app.reader.trial.EventHandler
import app.feed.cards.CampaignGiftHolder
import app.nav.AppNavigator
import app.nav.NavigationPopupController
import oauth.OAuthDialog
import velmelio.VelmeLioFragment
import app.remote.GiftAllocationApi
import app.reader.toolbar.ToolbarItemView.ToolbarItem
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleDialog
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.view.SearchView

// Shared click listener; action selects which target type and behaviour this instance handles.
internal class ClickHandler(private val action: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // requireActivity() throws IllegalStateException if the fragment is no longer attached
            // when the click arrives.
            0 -> (target as app.actions2.ArticleImageGalleryFragment).let {
                it.requireActivity()
                    .onBackPressed()
            }
            // The result is set first. The callback then runs only if the matching fragment
            // implements EmailConsentFragment.Callback, and otherwise nothing more happens.
            1 -> (target as EmailConsentFragment).let {
                it.finishWithResult(Activity.RESULT_OK, null)
                val fragment = it.findMatchingFragment()
                val callback: EmailConsentFragment.Callback? =
                    if (fragment is EmailConsentFragment.Callback) fragment else null
                callback?.onDone()
            }
            2 -> (target as NavigationPopupController).dismiss()
            3 -> (target as PageViewToolbar).let { toolbar ->
                PageViewToolbar.postToolbarAction(
                    ToolbarItem.Share,
                    toolbar.findViewById(R.id.tools_share)
                )
            }
            4 -> (target as VelmeLioFragment).let {
                it.dismissCancelled()
            }
            5 -> (target as PublicationsFilterView).let {
                it.listener?.onFilterClosed()
            }
            // target must also be an OwnerListener whose owner is a CopyArticleDialog, or the
            // second cast throws.
            6 -> (target as CopyArticleView.ActionListener).let {
                ((it as com.evsanor.pressreader.android.reading.nativeflow.OwnerListener).owner as CopyArticleDialog).dismiss()
            }
            // There are three paths. A loaded state opens the newspaper, but only when callbacks
            // and newspaper are both non-null. A signed-in user gets a refresh. Anyone else starts
            // a gift allocation with a progress indicator.
            7 -> (target as CampaignGiftHolder).let {
                it.clearError()
                if (it.state.isLoaded) {
                    val callbacks = it.callbacks ?: return@let
                    val newspaper: NewspaperInfo = it.state.newspaper ?: return@let
                    callbacks.onNewspaperSelected(newspaper)
                } else {
                    if (it.session.isSignedIn) {
                        it.callbacks.onRefresh()
                    } else {
                        it.showProgress()
                        // observeOn moves the completion and error signals to the Android main
                        // thread, so the handlers can update the holder's views.
                        val allocation =
                            GiftAllocationApi.allocateGift(
                                it.state.productId,
                                it.state.newspaper.id
                            ).observeOn(
                                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                            )
                        // RxJava's CallbackCompletableObserver takes the error consumer first and
                        // the completion action second. Here EventHandler handles errors and
                        // RunnableRouter handles completion.
                        val allocationSubscriber =
                            io.reactivex.internal.observers.CallbackCompletableObserver(
                                EventHandler(
                                    3,
                                    it
                                ),
                                RunnableRouter(
                                    1,
                                    it
                                )
                            )
                        allocation.subscribe(allocationSubscriber)
                        // Adding the observer to the holder's disposables lets clearing that
                        // collection cancel a pending allocation.
                        it.disposables.add(allocationSubscriber)
                    }
                }
            }
            8 -> (target as OAuthDialog).let {
                it.listener?.onClosed()
                it.dismiss()
            }
            9 -> (target as OrderFragment).let { fragment ->
                fragment.analyticsService.onRefresh()
                fragment.performDownload(2, false, false)
            }
            10 -> (target as DownloadProgressView).let {
                // The click is silently ignored unless the model, an enclosing Activity and a
                // current state value are all present.
                val model = it.model ?: return@let
                val activityContext: Activity = AppNavigator.Companion.findActivity(it.context) ?: return@let
                val state: DownloadStateHolder.State = model.stateRelay.value ?: return@let
                model.actionHandler?.invoke(activityContext, view, state)
            }
            else -> (target as SearchView).let {
                it.searchEditText.clearFocus()
                it.hideKeyboard()
                // Posted instead of called directly, so the icon update runs after the current
                // message, once the focus change above has been handled.
                it.handler.post { it.updateIconState() }
            }
        }
    }


}
