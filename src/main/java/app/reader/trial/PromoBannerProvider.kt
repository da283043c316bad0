/*
 * Builds the personalization onboarding banner card and decides whether it may be shown.
 * isAvailable reads trial eligibility and purchase state from the service registry on each call.
 * getState wraps that result in a ConstantFlag, and requestState hands the same value back through
 * its callback. createView inflates and styles the card, sizes it for its parent and installs a
 * PersonalizationClickListener that reuses this provider's router and tracker.
 */
package app.reader.trial

import analytics3.CompositeAnalyticsTracker
import analytics3.ReaderEventListener
import analytics3.ReaderEventListener.HomeTab
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.access.Resource
import app.factories.AppSettings
import app.nav.AppNavigator
import app.publications5.BannerSlot
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import app.di4.AppContainer as AppServices
import device.DeviceUtils
import ui.ViewUtils

class PromoBannerProvider(
  appSettings : AppSettings,
  val tracker: CompositeAnalyticsTracker,
  val router: AppNavigator
) : PromoProvider  {

  override fun createView(parent: ViewGroup, slot: BannerSlot, trackingPageName: HomeTab): View? {
    val onboardingVariant = AppServices.getInstance().appInfo.onboarding.variant
    // variant 1 uses the humanised banner texts
    val isHumanised = onboardingVariant == 1

    val context = parent.context
    val cardView = ViewUtils.getLayoutInflater(context).inflate(R.layout.promo_banner_card, parent, false)

    // The dark theme puts the text on the overlay color, and the light theme puts it on the
    // secondary variant.
    val background = if (DeviceUtils.isDarkTheme(context)) {
      R.color.colorOverlays
    } else {
      R.color.colorSecondaryVariant
    }

    val llTextContainer = cardView.findViewById<View>(R.id.llTextContainer)
    val txtTitle = cardView.findViewById<TextView>(R.id.titleTextView)
    val txtDescription = cardView.findViewById<TextView>(R.id.descriptionTextView)
    val backgroundImage = cardView.findViewById<ImageView>(R.id.backgroundImage)
    val cardLlContainer = cardView.findViewById<ConstraintLayout>(R.id.cardRootConstraintLayout)

    llTextContainer.setBackgroundColor(ContextCompat.getColor(context, background))
    // The title and the description follow the same variant check, so they always switch together.
    val message = if (isHumanised) R.string.onboarding_open_banner_text_humanised else R.string.onboarding_open_banner_text
    txtTitle.setText(if (isHumanised) R.string.onboarding_open_banner_title_humanised else R.string.onboarding_open_banner_title)
    txtDescription.setText(message)
    backgroundImage.setImageResource(R.drawable.improve_illustration)
    // Inside a ListView the card spans the full width with content height; in any other parent it
    // gets a fixed pixel width and the promo banner height.
    val params = if (parent is ListView) {
        FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
      } else {
        val display = DisplayUtils.getDisplaySize(context)
        val minSide = Math.min(display.x, display.y)
        val cellWidth = context.resources.getDimensionPixelOffset(R.dimen.publication_banner_cell_width)
        val cellSpacing = context.resources.getDimensionPixelOffset(R.dimen.publication_banner_cell_spacing)
        val doubleCellWidth = cellWidth * 2
        // two cells wide, limited to the screen's shorter side on small devices
        val width = if (DisplayUtils.isTablet()) {
          doubleCellWidth + cellSpacing
        } else {
          // Example: with a cell width of 300 and spacing of 10, a phone whose shorter side is 720
          // gets min(600, 680) + 10 = 610, and one whose shorter side is 600 gets min(600, 560) +
          // 10 = 570. A tablet always gets 610.
          Math.min(doubleCellWidth, minSide - cellSpacing * 4) + cellSpacing
        }

        FrameLayout.LayoutParams(
          width,
          context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
        )
      }

    cardLlContainer.layoutParams = params

    cardView.setOnClickListener(
      PersonalizationClickListener(this, context, trackingPageName))

    // This runs on every createView call, so each rebuild of the view logs another Presented
    // event.
    tracker.onOnboardingResult(
      ReaderEventListener.OnboardingStep.Personalization,
      ReaderEventListener.OfferAction.Presented,
      trackingPageName
    )

    return cardView
  }


  override fun getState(): Resource<out Flag> {
    return Resource.Success(ConstantFlag(isAvailable()), false)
  }

  override fun isAvailable() : Boolean {
    val trialEligible = AppServices.getInstance().serviceRegistry.isTrialEligible()
    val purchased = AppServices.getInstance().serviceRegistry.isPurchased()
    return trialEligible && !purchased
  }

  override fun requestState(callback: (Resource<out Flag>) -> Unit) {
      // The callback runs synchronously on the caller's thread before this returns, and nothing is
      // fetched.
      return callback(getState())
  }

}
