package app.accounts.ui

import android.view.ContextThemeWrapper as ReaderActivity
import android.view.Gravity
import android.view.View
import analytics3.ReaderEventListener as ReadingEvents
import app.access.getDataOrNull
import app.article.DetailsViewType
import app.article.TranslatedPopup
import app.di4.AppContainer as AppServices
import app.publications2.PublicationDetailsFragment
import app.resources.TranslationLanguages
import app.talverex.ViewMode
import app.velmelio.VelmeLioEvent
import args.BundleBuilder
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import display.DisplayUtils
import java.util.Locale
import velmelio.VelmeLioFragment
import app.accounts.ui.ActionClickListener.ActionType

/**
 * ActionClickListener's types 4-6, moved out unchanged: they drive another version's premium landing
 * event (VelmeLioEvent), subscribe-ad payment path (GetIssuesResponse.products, bundleRepository,
 * openNewspaperReader(showOverlay, ignoreFallback, isNewspaperCard), analytics.trackEvent) and
 * translation popup (reading.translationPopupEnabled, translationContext); this version's
 * VelmeLioFragment, PublicationDetailsFragment and ArticleDetailsView have other members for those
 * screens. No caller hands type 4, 5 or 6. Kept out of the build (README, left-out list).
 */
class ActionClickListenerOtherBranches(
    val type: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {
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
        }
    }
}
