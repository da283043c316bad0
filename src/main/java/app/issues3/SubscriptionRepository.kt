/*
 * Loads the subscription plans an account can buy and turns them into per-service access states.
 * getState keeps one BehaviorSubject per service timestamp and feeds it from loadSubscriptions.
 * loadSubscriptions hands out the Single stored in SubscriptionCache under that timestamp, or
 * builds a new one that either goes straight to fetchSubscriptions or first runs the
 * trial-eligibility check and passes on its promo code. fetchSubscriptions sends a
 * get-subscriptions-list request and maps each child node of the success XML to a Subscription.
 */
package app.issues3

import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers

import android.text.TextUtils
import app.account2.SubscriptionMapper
import app.cache.SubscriptionCache
import app.factories.AppConfiguration
import app.remote.TrialEligibilityLoader
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import dq.DqError
import dq.DqRequest
import dq.DqResponse
import dq.DqSuccess
import purchase3.PurchaseSyncRequests
import io.reactivex.Single
class SubscriptionRepository(
    private val dqDataSource: PurchaseSyncRequests,
    private val cacheDataSource: SubscriptionCache,
    private val trialEligibilityService: TrialEligibilityLoader,
    private val mapper: SubscriptionMapper,
    private val appConfiguration: AppConfiguration
) {

    /**
     * Access-state subjects keyed by service timestamp; getState creates each entry once and never
     * replaces it.
     */
    private val states = HashMap<Long, io.reactivex.subjects.BehaviorSubject<app.access.Resource<common.SubscriptionState>>>()

    /**
     * The account's subscription state for one service, as the article view reads it: Loading until the
     * subscriptions are loaded, then access (and premium) when the account has a current (selected) plan.
     */
    @Synchronized
    fun getState(service: Service): io.reactivex.subjects.BehaviorSubject<app.access.Resource<common.SubscriptionState>> =
        states.getOrPut(service.timestamp) {
            // Starts at Loading so subscribers get a value at once; the one result of the load
            // below then moves it to Success or Error.
            val subject = io.reactivex.subjects.BehaviorSubject.createDefault<app.access.Resource<common.SubscriptionState>>(app.access.Resource.Loading())
            loadSubscriptions(service, false).subscribe({ list ->
                val current = list.any { it.selected }
                subject.onNext(app.access.Resource.Success(common.SubscriptionState(current, current)))
            }, { error ->
                subject.onNext(app.access.Resource.Error(error.message.toString(), true))
            })
            subject
        }

    /**
     * Repeat callers for one timestamp get the same Single object; with forceReload, or when
     * nothing is cached, a new Single is built and replaces the entry. E.g. two calls for
     * timestamp 42 without forceReload return the same object.
     */
    fun loadSubscriptions(service: Service, forceReload: Boolean): Single<List<Subscription>> {
        val cache = cacheDataSource.subscriptionsByAccount

        var result = cache[service.timestamp]
        if (result == null || forceReload) {
            result =
                    if (appConfiguration.trialPromo.isEnabled) {
                        fetchSubscriptions(service, null)
                    } else {
                        // Cached source; its cache entry is dropped again when loading fails.
                                        @Suppress("UNCHECKED_CAST")
                                        SingleFlatMap<TrialEligibilityResponse, List<Subscription>>(
                                                TrialEligibilityLoader.loadTrialEligibility(service) as Single<TrialEligibilityResponse>
                                        ) { response: TrialEligibilityResponse ->
                                            val promoCode: String? =
                                                    if (response.eligible)
                                                            // The promo code is used only when the account is
                                                            // eligible; otherwise the plans are fetched with no
                                                            // code.
                                                            response.promoCode
                                                    else null
                                            fetchSubscriptions(service, promoCode)
                                        }
                                .doOnError { cacheDataSource.subscriptionsByAccount.remove(service.timestamp) }
                                .cache()
                    }

            cache[service.timestamp] = result
        }
        return result
    }

    /**
     * When the subscription-list feature is off, it returns an empty list at once and sends no
     * request.
     */
    fun fetchSubscriptions(service: Service, promoCode: String?): Single<List<Subscription>> {
        if (!appConfiguration.features.isSubscriptionListEnabled) return Single.just(emptyList<Subscription>())

        val requestParams =
                with(StringBuilder()) {
                    // A null or empty code leaves the parameters as an empty string, so the
                    // request carries no promo element.
                    if ((promoCode != null) && (promoCode.isNotEmpty())) {
                        append("<promocode>")
                        // Escaping stops characters like < and & from breaking the request XML.
                        // For example, "A&B" is sent as "A&amp;B".
                        append(TextUtils.htmlEncode(promoCode))
                        append("</promocode>")
                    }
                    toString()
                }
        return SingleMap<DqResponse, List<Subscription>>(
                dqDataSource.requestHelper.send(
                        DqRequest(
                                service.toSessionInfo(),
                                "get-subscriptions-list",
                                requestParams
                        )
                )
        ) { dqResponse: DqResponse ->
            val response = dqResponse.response
            // Any non-success response is taken as a DqError and its exception is thrown, failing
            // the Single; in the eligibility path this also drops the cache entry.
            if (response !is DqSuccess) {
                throw (response as DqError).exception
            }
            response.xml.children
                    .map { node ->
                        val subscription = Subscription()
                        subscription.productId = node.child("product-id").text
                        subscription.name = node.child("subscription-name").text
                        subscription.price = node.child("price").text
                        subscription.additionalIssuePrice = node.child("additional-issue-price").text
                        subscription.issueBalance = node.child("issue-balance").text
                        subscription.maxMonitoringAlerts = node.child("max-monitoring-alerts").text
                        subscription.backIssues = node.child("back-issues").text
                        subscription.maxAutoDownloads = node.child("max-auto-downloads").text
                        subscription.readingMapOption = node.child("reading-map-option").text
                        // Flags are true only for the exact text "1"; "0", "true" or an empty
                        // value all give false.
                        subscription.isRenewed = node.child("is-renewed").text == "1"
                        subscription.isPrintSubscription = node.child("is-print-subscription").text == "1"
                        subscription.isFeatured = node.child("is-featured").text == "1"
                        subscription.isPopular = node.child("is-popular").text == "1"
                        if (node.childrenByName.containsKey("promo-info")) {
                            val promoNode = node.child("promo-info")
                            val campaign = PromoCampaign()
                            val duration: String = promoNode.getAttribute("duration")
                            // A duration that is not a whole number makes toInt throw, which fails
                            // the whole list rather than skipping this plan.
                            campaign.duration = duration.toInt()
                            campaign.productId = promoNode.getAttribute("product-id")
                            campaign.price = promoNode.getAttribute("price")
                            subscription.promoCampaign = campaign
                        }
                        subscription
                    }
                    .toList()
        }
                .observeOn(Schedulers.io())
    }
}
