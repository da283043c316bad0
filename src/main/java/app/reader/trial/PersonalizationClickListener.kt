/*
 * On click, opens the router fragment found from the stored context for a result, with an empty
 * Bundle and request code -1. It then reports through the owner's tracker that the personalization
 * step was proceeded from the given home tab.
 */
package app.reader.trial

import analytics3.ReaderEventListener
import android.content.Context
import android.os.Bundle
import android.view.View
import app.nav.AppNavigator

class PersonalizationClickListener(
  val owner : PromoBannerProvider,
  val context: Context,
  val trackingPageName: ReaderEventListener.HomeTab
) : View.OnClickListener {

  override fun onClick(v: View?) {
    with (owner)  {
      router.openFragmentForResult(
        AppNavigator.RouterFragmentLookup.getRouterFragment(
          context
        ), Bundle(), -1)

      tracker.onOnboardingResult(
        ReaderEventListener.OnboardingStep.Personalization,
        ReaderEventListener.OfferAction.Proceed,
        trackingPageName
      )
    }
  }

}
