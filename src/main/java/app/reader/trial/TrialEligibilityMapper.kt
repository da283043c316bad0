package app.reader.trial

import app.remote.SubscriptionApi
import io.reactivex.functions.Function
import com.google.android.gms.internal.measurement.u_2
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
internal class TrialEligibilityMapper( val owner: TrialPresenter, val service: Service) :
  Function<Any, Any> {

  override fun apply(item: Any): Any {
    // Throws ClassCastException unless the item is a TrialEligibilityResponse.
    val trialEligibility = item as TrialEligibilityResponse
    return with(owner) {
      // The response is passed along itself, and its promo code drives the paywall load.
      Single.u(
        purchaseState.fetchUserProfile(
          service,
          overrideUserAuthToRetainExpiredSubscription = true,
          filterPromotionalSubscription = true,
          mapper = purchaseState.sparseArrayMapper
        ),
        Single.i(trialEligibility),
        paywallState.load(service, trialEligibility.promoCode),
        SubscriptionApi.fetchSessionStatus(service),
        u_2()
      )
    }

  }
}
