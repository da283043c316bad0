package app.actions2

import android.view.View
import android.widget.TextView
import app.account3.FunctionConsumer
import app.authorization.PushNotificationsRequestDialog
import app.auth2.SwitchMapper
import app.catalog.ConsumerAdapter
import app.di4.AppContainer
import app.disposables.RxDisposables
import app.features.PaymentOptionsFragment
import app.flow2.ArticleTextViewFragment
import app.nav.AppNavigator
import app.network.SingleFromEmitter
import app.onboarding2.InterestAdapter
import app.publications.hub.FavoriteStatusFailureHandler
import app.publications.hub.FavoriteStatusUpdater
import app.publications2.PublicationDetailsFragment
import app.reader.toolbar.ToolbarItemView
import app.registration.ui.RegistrationFragment
import app.remote.CallbackDispatcher
import app.ui4.HotspotWelcomeFragment
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import velmelio.ErrorHandler
import velmelio.FilterReceiptsFunction
import velmelio.PaymentEvent
import velmelio.PaymentResultHandler
import velmelio.VelmeLioFragment
import io.SubscriptionQueryMapper

/**
 * One listener class serves many targets: kind picks the branch and target must have the type cast
 * there, or the cast throws ClassCastException. Any kind outside 0 to 13 treats target as a
 * TextView.
 */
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
                // The keyboard call runs before dismiss, while the fragment is still shown.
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
                AppNavigator.findActivity(view.context).onBackPressed()
            }
            6 -> {
                val view = target as NewspaperViewNavigationPanel
                NewspaperViewNavigationPanel.postActionEvent(ToolbarItemView.ToolbarItem.More)
            }
            7 -> {
                val a = target as InterestAdapter
                // A null clickEvents means the click is ignored.
                a.clickEvents?.invoke()
            }
            8 -> {
                val fragment = target as PaymentOptionsFragment
                with(AppContainer.instance.profileProvider) {
                    showProfile(AppNavigator.getSecondaryRouterFragment(fragment.activity), null)
                }
                // The profile is opened in the secondary router before this fragment closes.
                fragment.close()
            }
            9 -> {
                val fragment = target as VelmeLioFragment
                with(fragment.viewModel) {
                    catalog?.also { issue ->
                        analyticsTracker.trackPremiumClick(issue.cid, issue.slug)
                    }
                    // Loading is sent before the purchase query is subscribed, so the UI can show
                    // progress until one of the handlers gets the result.
                    sendEvent(PaymentEvent.Loading(true))
                    val billing = billingService
                    // Query purchases, map them and filter the receipts on the io scheduler
                    val single = io.reactivex.Single.create(SingleFromEmitter(billing))
                        .flatMap(CallbackDispatcher(3, SubscriptionQueryMapper(billing)))
                        .flatMap(SwitchMapper(12, FilterReceiptsFunction(this)))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                        FunctionConsumer(9, PaymentResultHandler(this)),
                        ConsumerAdapter(9, ErrorHandler(this))
                    )
                    single.subscribe(observer)
                    // Adding the observer to the view model's disposables lets the pending query
                    // be disposed along with them.
                    RxDisposables.addDisposable(disposables, observer)
                }
            }
            10 -> {
                val fragment = target as PublicationDetailsFragment
                with(fragment.viewModel) {
                    // An earlier favorite update that is still running is disposed first, so quick
                    // repeated clicks leave only the latest write subscribed.
                    issueDisposable?.dispose()
                    // Nothing happens when newspaper holds no issue.
                    newspaper.value?.also { issue ->
                        issue.previewed = !issue.previewed
                        val previewed = issue.previewed
                        this.favoriteStatus.value = FavoriteStatus(previewed, issue.title ?: "", false)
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
            12 -> {
                val view = target as ArticleDetailsView
                view.listener.onItemClick(view.item)
            }
            13 -> {
                val view = target as CommentsThreadView
                // A click while the add-comment form is showing submits it. Otherwise the form is
                // cleared and shown only if the service allows downloads, and access is denied if
                // it does not.
                if (view.viewFlipper.currentView is AddCommentView) {
                    view.addCommentView.submit()
                } else if (view.service.isDownloadAllowed()) {
                    view.addCommentView.reset(null)
                    view.showAddComment()
                } else {
                    view.listener.onAccessDenied()
                }
            }
            else -> {
                val textView = target as TextView
                textView.callOnClick()
            }
        }
    }
}
