/*
 * Loads the account's user profile, caches the raw response for an hour and keeps the Service
 * record in step with it. getUserProfile runs fetchUserProfile with the profile converter, then
 * ServiceAccountUpdater on the result. fetchUserProfile serves an unexpired ResponseCache entry
 * when allowed; otherwise it sends get-user-profile, caches the successful reply, stores the
 * parsed account number as the service timestamp and converts the XML. getSubject keeps separate
 * per-user profile subjects.
 */
package app.issues3

import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers

import android.text.format.DateUtils
import app.access.UserSocialProfile
import app.account2.AccountInfoParser
import app.account2.CcDataMapper
import app.account2.Converter
import app.account2.RegistrationConfigParser
import app.cache.ResponseCache
import app.services2.ServiceUpdater
import com.evsanor.pressreader.android.core.Service
import dates.DateFormats
import dq.DqError
import dq.DqRequest
import dq.DqResponse
import dq.DqSuccess
import xml.XmlNode
import purchase3.PurchaseReporter
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date

class UserProfileRepository(
        private val dqDataSource: PurchaseReporter,
        private val cacheDataSource: ResponseCache,
        private val mapperToProfile: AccountInfoParser,
        val mapperToSparseArray: RegistrationConfigParser,
        mapperUpdateCCData: CcDataMapper
) {

    /** The social profiles the article view shows for post authors, one subject per user id (Idle until loaded). */
    private val profileSubjects = HashMap<String, io.reactivex.subjects.BehaviorSubject<app.access.Resource<social.UserProfile>>>()

    /** The profile loads the article view starts (disposed with the repository's other work). */
    @JvmField val subscriptions = io.reactivex.disposables.CompositeDisposable()

    /**
     * Synchronized so two threads asking for the same id get one subject; the first call creates
     * it in the Idle state.
     */
    @Synchronized
    fun getSubject(userId: String): io.reactivex.subjects.BehaviorSubject<app.access.Resource<social.UserProfile>> =
        profileSubjects.getOrPut(userId) { io.reactivex.subjects.BehaviorSubject.createDefault(app.access.Resource.Idle()) }

    /**
     * Always asks without additional info; after a successful load the service's names and photo
     * are updated and saved when they differ.
     */
    fun getUserProfile(
            service: Service,
            forceRefresh: Boolean,
    ): SingleDoOnSuccess<UserSocialProfile> {
        return SingleDoOnSuccess(
                fetchUserProfile(
                        service,
                        false,
                        forceRefresh,
                        @Suppress("UNCHECKED_CAST")
                        (mapperToProfile as Converter<UserSocialProfile>),
                ),
                ServiceAccountUpdater(service)::invoke
        )
    }

    fun <T> fetchUserProfile(
            service: Service,
            additionalInfo: Boolean,
            skipCache: Boolean,
            converter: Converter<T>
    ): Single<T> {

        val req = DqRequest(
                        service.toSessionInfo(),
                        "get-user-profile",
                                if (additionalInfo) "<get-additional-info>1</get-additional-info>"
                                else ""
                )

        // skipCache only skips reading: the fresh response is still written to the cache below.
        if (!skipCache) {
            val cache = cacheDataSource.cache
            val key = ResponseCache.computeKey(req)
            var response: DqResponse? = null
            val item: ResponseCache.CacheEntry? = cache[key]
            if (item != null) {
                val expirationTime: Long = item.expires

                // An expiry of zero or less never expires. An expired entry is removed and the
                // request goes to the network; e.g. an entry stored at time T is served until T
                // plus one hour.
                if (expirationTime > 0 && expirationTime < Date().time) {
                    cache.remove(ResponseCache.computeKey(req))
                } else {
                    response = item.response
                }
            }

            if (response != null) {
                val cachedResponse: DqResponse = response
                // The cached response is cast to DqSuccess; entries written by this method are
                // always successful ones, because errors are thrown before the put.
                return SingleFromCallable<T> { converter.convert((cachedResponse.response as DqSuccess).xml) }
            }
        }
        return SingleMap<DqResponse, T>(dqDataSource.requestHelper.send(req)) { dqResponse: DqResponse ->
            val result = dqResponse.response
            if (result !is DqSuccess) {
                throw (result as DqError).exception
            }
            val expiry: Long = Date().time + DateUtils.HOUR_IN_MILLIS
            cacheDataSource.cache.put(ResponseCache.computeKey(req), ResponseCache.CacheEntry(dqResponse, expiry))
            val xml: XmlNode = result.xml
            val accountNode: XmlNode = xml.child("account-status")
            // Read from the response but not used further.
            val showPrintSubscriberPhone = accountNode.attributes["show-print-subscriber-phone"] == "1"
            val printSubscriberPhoneName: String? = accountNode.attributes["print-subscriber-phone-name"]
            val accountNumber: String? =
                    xml.child("account-number").text
            var timestamp: Long
            val dateFormat: SimpleDateFormat =
                    DateFormats.dateFormat
            try {
                // The account number becomes the service timestamp, which also keys the
                // subscription cache and states; a missing or non-numeric value is logged and
                // treated as 0.
                timestamp = java.lang.Long.parseLong(accountNumber)
            } catch (e: NumberFormatException) {
                logging.Logger.e(e)
                timestamp = 0L
            }
            // The service is saved only when the timestamp actually changed.
            if (service.timestamp != timestamp) {
                service.timestamp = timestamp
                ServiceUpdater.saveService(service)
            }
            converter.convert(xml)
        }
                .observeOn(Schedulers.io())
    }
}
