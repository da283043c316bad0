/*
 * Builds XML request bodies that ask for the issues of one CID on one date, sends them through
 * DqTransport and maps the replies. fetchIssues yields an access status via
 * IssueCountResponseHandler, while fetchIssuesWithOptions yields a full issues response via the
 * nested Transform. Both add a store tag and, when tracking is allowed, device ID tags, and both
 * consume a one-shot force-update flag from shared preferences.
 */
package app.issues3

import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers

import app.account2.AccountHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import dates.DateFormats
import dq.DqError
import dq.DqRequest
import dq.DqResponse
import dq.DqSuccess
import io.IapData
import mappers.ResultMapper
import model.IssueAccessStatus
import requests.RequestFactory
import transport.DqTransport
import java.util.Date

class IssuesRepository(
    val requestFactory: RequestFactory,
    val accountHelper: AccountHelper,
    val resultMapper: ResultMapper
) {
    /**
     * Returns a status for the issue on date; with a null date no request is made and a fixed
     * default status is emitted at once.
     */
    fun fetchIssues(
        service: Service,
        cid: String,
        date: Date?
    ): Single<IssueAccessStatus> {
        if (date == null) {
            return Single.just(IssueAccessStatus(false, true, ArrayList(), 0, false, ""))
        }

        val builder = StringBuilder()
        builder.append(
            "<CID>" + cid + "</CID><issueDate>" + RequestFactory.issueDateFormat().format(date) +
                "</issueDate><emulate>1</emulate>"
        )
        if (!requestFactory.appConfig.storeConfig.isAlternativeStore) {
            builder.append("<google-store>1</google-store>")
        }
        if (service.isTrackingAllowed()) {
            val deviceIds = requestFactory.deviceIds
            builder.append("<advertising-id>" + deviceIds.advertisingId + "</advertising-id>")
            builder.append("<vendor-id>" + deviceIds.vendorId + "</vendor-id>")
            val context = requestFactory.context
            val sharedPreferences = context.getSharedPreferences("BranchAnalytics", 0)
            // ForceUpdatingIds is a one-shot flag: when set, the tag is sent and the flag is reset
            // with apply(), which writes asynchronously. It is read only when tracking is allowed,
            // so with tracking off it stays set for a later call.
            if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                builder.append("<force-update-ids>1</force-update-ids>")
                sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
            }
        }
        val target = service.toSessionInfo()
        val request = DqRequest(target, "get-issues", builder.toString())
        val single = DqTransport.execute(requestFactory.client, request)
        // The handler runs where the transport emits, and an exception it throws becomes the
        // Single's error; observeOn moves delivery of the result to the io scheduler.
        return SingleMap(single, IssueCountResponseHandler(this)).observeOn(Schedulers.io())
    }

    /**
     * Like fetchIssues, but date is required and the reply is parsed into a GetIssuesResponse that
     * also carries the service and includeSupplements.
     */
    fun fetchIssuesWithOptions(
        cid: String,
        date: Date,
        includeSupplements: Boolean,
        service: Service
    ): Single<GetIssuesResponse> {
        // Exactly one of two tags follows the date: include-supplements when includeSupplements is
        // true, otherwise skip-message-queue.
        var body = StringBuilder("<CID>").append(cid).append("</CID><issueDate>")
            .append(RequestFactory.issueDateFormat().format(date))
            .append("</issueDate>")
            .append(
                if (includeSupplements) "<include-supplements>1</include-supplements>"
                else "<skip-message-queue>1</skip-message-queue>"
            )
            .toString()
        // Unlike fetchIssues, the store tag here is decided by requestFactory.isGoogleStore rather
        // than by the store config.
        if (requestFactory.isGoogleStore) {
            body += "<google-store>1</google-store>"
        }
        if (service.isTrackingAllowed()) {
            val deviceIds = requestFactory.deviceIds
            body += "<advertising-id>" + deviceIds.advertisingId + "</advertising-id>" +
                "<vendor-id>" + deviceIds.vendorId + "</vendor-id>"
            val context = requestFactory.context
            val sharedPreferences = context.getSharedPreferences("BranchAnalytics", 0)
            if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                body += "<force-update-ids>1</force-update-ids>"
                sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
            }
        }

        val request = DqRequest(service.toSessionInfo(), "get-issues", body)
        val single = DqTransport.execute(requestFactory.client, request)
        return SingleMap(single, Transform(this, date, service, includeSupplements)).observeOn(Schedulers.io())
    }

    /**
     * Maps a successful get-issues reply into a GetIssuesResponse and keeps the date, service and
     * includeSupplements of the request that produced it; non-success replies rethrow their
     * exception.
     */
    class Transform(
        val repository: IssuesRepository,
        val date: Date,
        val service: Service,
        val includeSupplements: Boolean
    ) : (DqResponse) -> GetIssuesResponse {
        /**
         * Fixed at null here, so both tokens read from it below are null.
         */
        val purchase: IapData? = null
        val fromNetwork: Boolean = true

        override operator fun invoke(dqResponse: DqResponse): GetIssuesResponse {
            val response = dqResponse.response
            if (response !is DqSuccess) {
                throw (response as DqError).exception
            }

            val purchaseToken = purchase?.token
            val restoredToken = purchase?.token
            val xml = response.xml

            // Each child of products becomes an IapProduct; a flag attribute counts as true only
            // when it is exactly "1", and any other value reads false.
            val iapProducts = xml.getChild("products").children.map { node ->
                IapProduct(
                    node.getAttribute("product-name"),
                    node.getAttribute("sku"),
                    node.getAttribute("back-issues"),
                    node.getAttribute("internal-bundle-id"),
                    node.getAttribute("is-subscription") == "1",
                    node.getAttribute("non-consumable") == "1",
                    node.getAttribute("is-renewable") == "1"
                )
            }

            // restricted products are only offered for issues after their restriction date
            val availableProducts = iapProducts.filter { product ->
                val restrictedUntil = product.restrictedUntil
                // A product is dropped only when it is restricted and its restriction date is not
                // earlier than the issue date: an issue at the same moment as restrictedUntil is
                // dropped, while one a day later is kept.
                !product.isRestricted || restrictedUntil == null || date.after(restrictedUntil)
            }

            // id must parse as an Int, or toInt throws and the Single errors.
            val bundleProducts = xml.getChild("internal-bundle-products").children.map { node ->
                BundleProduct(
                    node.getAttribute("id").toInt(),
                    node.getAttribute("product-name"),
                    node.getAttribute("is-subscription") == "1",
                    node.getAttribute("non-consumable") == "1",
                    node.getAttribute("is-renewable") == "1",
                    node.getAttribute("price"),
                    BundleProduct.Period(
                        DateFormats.parse(10, 1, node.getAttribute("issue-date-to")),
                        node.getAttribute("issue-date-to-type")
                    )
                )
            }

            val issueAttributes = xml.getChild("issue").attributes
            // products is null rather than empty when no product passes the filter.
            val products =
                if (availableProducts.isNotEmpty() && purchaseToken == null && restoredToken == null) availableProducts
                else null

            return GetIssuesResponse(
                issueAttributes,
                products,
                bundleProducts,
                service,
                includeSupplements,
                fromNetwork
            )
        }
    }
}
