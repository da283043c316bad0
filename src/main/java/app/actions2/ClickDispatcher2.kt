/*
 * Routes a click to one of several actions chosen by the integer kind given at construction, with
 * target holding the object that action works on. Each click casts target to the type its kind
 * expects, so a kind paired with a target of another type throws ClassCastException when clicked.
 * Most branches dismiss a dialog or fragment, open a screen or forward to a callback held by the
 * target, while kind 10 also starts a background favorite update. Any kind without its own branch,
 * such as 9 or 12, treats target as a TextView and replays its click.
 */
package app.actions2

import android.view.View
import android.widget.TextView
import app.authorization.PushNotificationsRequestDialog
import app.catalog.ConsumerAdapter
import app.di4.AppContainer
import app.disposables.RxDisposables
import app.features.PaymentOptionsFragment
import app.flow2.ArticleTextViewFragment
import app.nav.AppNavigator
import app.onboarding2.InterestAdapter
import app.publications.hub.FavoriteStatusFailureHandler
import app.publications.hub.FavoriteStatusUpdater
import app.publications2.PublicationDetailsFragment
import app.reader.toolbar.ToolbarItemView
import app.registration.ui.RegistrationFragment
import app.ui4.HotspotWelcomeFragment
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView

class ClickDispatcher2(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val d = target as androidx.appcompat.app.AlertDialog
                d.dismiss()
            }
            1 -> {
                val d = target as PushNotificationsRequestDialog
                d.dismiss()
            }
            2 -> {
                val fragment = target as RegistrationFragment
                fragment.toggleKeyboard(null, false)
                fragment.dismiss()
            }
            3 -> {
                val fragment = target as ArticleTextViewFragment
                fragment.showLanguagePicker()
            }
            4 -> {
                val fragment = target as HotspotWelcomeFragment
                fragment.dismiss()
            }
            5 -> {
                val view = target as LocalStoreToolBar
                // Goes through the activity found from the toolbar's context, so the click acts
                // like the system back button on that activity.
                AppNavigator.findActivity(view.context).onBackPressed()
            }
            6 -> {
                val view = target as NewspaperViewNavigationPanel
                // The More action is posted as an event through the panel class, so whatever
                // listens for toolbar events handles it.
                NewspaperViewNavigationPanel.postActionEvent(ToolbarItemView.ToolbarItem.More)
            }
            7 -> {
                val a = target as InterestAdapter
                // The callback is optional; when clickEvents is null the click does nothing.
                a.clickEvents?.invoke()
            }
            8 -> {
                val fragment = target as PaymentOptionsFragment
                // Opens the profile in the secondary router of the fragment's activity, then
                // closes the payment options.
                with(AppContainer.instance.profileProvider) {
                    openProfile(AppNavigator.getSecondaryRouterFragment(fragment.activity))
                }
                fragment.dismiss()
            }
            10 -> {
                val fragment = target as PublicationDetailsFragment
                with(fragment.viewModel) {
                    // Disposing the earlier update first means that, when clicks come quickly,
                    // only the latest toggle's error and completion handlers can run.
                    issueDisposable?.dispose()
                    // With no issue loaded the click does nothing.
                    newspaper.value?.also { issue ->
                        issue.previewed = !issue.previewed
                        val previewed = issue.previewed
                        // The shown status is set at once from the toggled flag, before the cache
                        // update finishes, with an empty title when the issue has none.
                        this.favoriteStatus.value = FavoriteStatus(previewed, issue.title ?: "", false)
                        // The cache update runs on the io scheduler; on error the failure handler
                        // gets this view model and the issue, and on completion the status updater
                        // gets them.
                        val source = cacheManager.updateFavorite(publicationInfo?.service, issue, issue.previewed)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        issueDisposable = RxDisposables.subscribe(
                            source
                                .doOnError(ConsumerAdapter(10, FavoriteStatusFailureHandler(this, issue)))
                                .doOnComplete(FavoriteStatusUpdater(this, issue))
                        )
                    }
                }
            }
            11 -> {
                val toolbar = target as PublicationsListToolbar
                toolbar.onButtonClick?.invoke()
            }
            13 -> {
                val view = target as CommentsThreadView
                // A click while the add-comment form is showing submits it; otherwise the same
                // button tries to open the form.
                if (view.viewFlipper.currentView is AddCommentView) {
                    view.addCommentView.submit()
                } else if (app.cleanup.DownloadPolicy.isDownloadAllowed(view.service)) {
                    view.addCommentView.reset(null)
                    view.showAddComment()
                } else {
                    view.listener.onEmpty()
                }
            }
            else -> {
                // Reached by every kind that has no branch above.
                val textView = target as TextView
                textView.callOnClick()
            }
        }
    }
}
