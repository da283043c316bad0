package app.accounts.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.view.NavigationBarButton
import app.article.TranslatedPopup
import app.article.DetailsViewType
import app.nav.NavigationBarManager
import app.publications2.PublicationDetailsFragment
import app.velmelio.VelmeLioEvent
import velmelio.VelmeLioFragment
import app.flow2.ArticleTextViewFragment
import app.resources.TranslationLanguages
import app.reader.toolbar.NavigationClickEvent
import app.rx.SubjectHolder
import app.ui4.HotspotWelcomeFragment
import app.ui4.SplashFragment
import app.talverex.ViewMode
import app.di4.AppContainer as AppServices
import app.access.getDataOrNull
import analytics3.ReaderEventListener as ReadingEvents
import display.DisplayUtils
import android.view.ContextThemeWrapper as ReaderActivity
import args.BundleBuilder
import dialog.OverlayDialog
import app.feedback.ViewEvent as SplashNavigation
import java.util.Locale

/**
 * Shared click handler. The type picks the branch, and the target is cast to the class that branch
 * expects, so a mismatched pair throws ClassCastException when clicked. Unlisted types fall to the
 * NavigationBarButton branch.
 */
class ActionClickListener(
    val type: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {
            ActionType.BANNER -> (target as AccountBannerDelegate).listener?.onBannerClick()

            ActionType.TRANSLATE -> (target as ArticleTextViewFragment).run {
                val locationOnScreen = IntArray(2)
                // Expanded state is read once and used both for the options and for show, so the
                // two always agree.
                val expanded = isExpandedLayout()

                v.getLocationOnScreen(locationOnScreen)
                val host = actionsHost
                host.bindView(v)
                host.options().showHeader = false
                host.options().showFooter = false
                host.options().showArrow = true
                host.options().expanded = expanded
                host.show(expanded)
            }

            ActionType.HOTSPOT -> (target as HotspotWelcomeFragment).dismiss()
            ActionType.START -> (target as SplashFragment).viewModel.emit(
                SplashNavigation.Navigate(SplashNavigation.Destination.Onboarding, Bundle(), -1)
            )
            ActionType.PREMIUM_LANDING -> (target as VelmeLioFragment)
                .onEvent(VelmeLioEvent.PrimaryButtonClick)

            ActionType.SUBSCRIBE_AD -> (target as PublicationDetailsFragment)
                .run {

                  // With openIssueDirectly, the reader opens for the current cid and skips
                  // payment. Otherwise payment options open with products built from bundles, and
                  // the event is tracked.
                  if (appConfig.reading.openIssueDirectly) {
                      NewspaperInfo().apply { cid = viewModel.cid }
                          .run { openNewspaperReader(this, showOverlay = false, ignoreFallback = true, isNewspaperCard = true) }
                  } else {
                      val catalogModel = AppServices.instance().router

                      catalogModel.openPaymentOptions(
                          routerFragment,
                          BundleBuilder.of(
                              "get_issues_result" to GetIssuesResponse().apply {
                                  // products stays null when cid is null or no bundle data is
                                  // available.
                                  products = viewModel.cid?.let { cid ->
                                      viewModel.bundleRepository.bundles.currentValue()
                                          .getDataOrNull()
                                          ?.let { bundles ->
                                              val cids = listOf(cid)
                                              bundles.filter {
                                                  val hasLabel = it.label != null
                                                  val available = it.isAvailable()
                                                  val matchesCid = it.containsAny(*cids.toTypedArray())
                                                  // && binds tighter than ||. A bundle is kept if it
                                                  // has a label and is available, or if it contains
                                                  // the cid regardless of label or availability.
                                                  hasLabel && available || matchesCid
                                              }
                                          }
                                  }?.map {
                                      IapProduct(
                                          it.name,
                                          it.label,
                                          it.groupId,
                                          it.hidden,
                                          trial = it.trial,
                                          expiryDate = it.expiryDate
                                      )
                                  }
                              }
                          )
                      )
                      // Tracked only on the payment path, not when the issue opens directly.
                      AppServices.instance().analytics.trackEvent("subscribe_to_read")
                  }
              }

            ActionType.BUY_EXCLUSIVE -> (target as ArticleDetailsView).run {
                // When translationPopupEnabled is off, this click does nothing.
                if (appSettings.reading.translationPopupEnabled) {
                    TranslatedPopup(
                        ReaderActivity(
                            context,
                            R.style.Theme_Pressreader_Base_DayNight
                        )
                    ).let {
                        it.bind(
                            TranslationLanguages.Language(article.language, Locale(article.language).displayName),
                            translationContext, DetailsViewType.ARTICLE_DETAILS,
                            ReadingEvents.ActionSource.DOWNLOADED_ARTICLE,
                            translationBadge.mode == TranslationBadgeView.TranslationMode.AUTO_TRANSLATION || mode == ViewMode.TextView,
                            ArticleDetailsCallbacks(this)
                        )
                        translationBadge.getLocationOnScreen(IntArray(2))
                        // The offset is given in dp and converted to pixels, so the lift has the
                        // same physical height on every screen density.
                        it.showAtLocation(translationBadge, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dpToPx(144))
                    }

                }
            }

            ActionType.RELATED_STORY_ACTION -> (target as CommentsThreadView).run {
                val action = backAction
                // The back action runs here only when confirmDiscard returns false. When it
                // returns true, the action is not run here.
                if(!confirmDiscard(action)) action.run()
            }

            ActionType.CLOSE_DIALOG -> (target as OverlayDialog).dialog.dismiss()

            else -> (target as NavigationBarButton).run {

                // Clicks are ignored when the button is disabled, has no listener, or has no name.
                if (action != null && isEnabled) {
                    val name = buttonName
                    if(name != null) {

                        val isMore = name == NavigationBarManager.NavigationButtonType.MORE

                        // MORE is never sent to analytics. Other buttons are tracked only when a
                        // mapper is set.
                        if (!isMore) {
                            mapper?.let {
                                val eventName = it.toEventName(name)
                                AppServices.instance().analytics.trackNavigationClick(eventName)
                            }
                        }
                        action?.onClick(v)
                        // Posted after the listener runs, for every named button including MORE.
                        SubjectHolder.post(NavigationClickEvent())
                    }
                }
            }
        }
    }

    /**
     * Values must stay distinct. Any unlisted value, such as 9, takes the NavigationBarButton
     * branch.
     */
    object ActionType {
        const val BANNER = 0
        const val TRANSLATE = 1
        const val HOTSPOT = 2
        const val START = 3
        const val PREMIUM_LANDING = 4
        const val SUBSCRIBE_AD = 5
        const val BUY_EXCLUSIVE = 6
        const val RELATED_STORY_ACTION = 7
        const val CLOSE_DIALOG = 8
    }
}
