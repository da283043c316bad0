/*
 * Serves as an RxJava mapping function that turns a TrialEligibilityResponse into a Single. The
 * Single zips a profile fetch that skips the cache, the subscriptions for the response's promo
 * code and the session status, and emits them together in a Quad.
 */
package app.reader.trial

import app.remote.SubscriptionApi
import io.reactivex.functions.Function
import io.reactivex.functions.Function4
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import tuples.Quad
internal class TrialEligibilityMapper( val owner: TrialPresenter, val service: Service) :
  Function<Any, Any> {

  override fun apply(item: Any): Any {
    // Any other input type throws a ClassCastException here.
    val trialEligibility = item as TrialEligibilityResponse
    return with(owner) {
      // The Quad keeps the source order: profile, the original response, subscriptions, then
      // session status.
      Single.zip(
        purchaseState.fetchUserProfile(
          service,
          additionalInfo = true,
          skipCache = true,
          converter = purchaseState.mapperToSparseArray
        ),
        Single.just(trialEligibility),
        subscriptionRepository.fetchSubscriptions(service, trialEligibility.promoCode),
        SubscriptionApi.fetchSessionStatus(service),
        Function4 { a: Any, b: Any, c: Any, d: Any -> Quad(a, b, c, d) }
      )
    }

  }
}
