/*
 * Runs one of four blocking jobs chosen by type and returns that branch's result. Type 0 passes
 * the Google advertising id to the Braze tracker, and type 1 renews a library item's download
 * license. Type 2 sends a get-issues request for an order and then waits briefly for the issue in
 * the library. Any other type turns the stored ad configuration into ad units grouped by
 * placement. The payload must be of the type the branch casts it to.
 */
package app.analytics2

import android.text.TextUtils
import ads2.AdPosition
import ads2.AdUnit
import ads2.AdsRepository
import ads2.ArticlePlacement
import app.library.MyLibraryCatalog
import app.di4.AppContainer
import app.access.OrderHelper
import app.library.MyLibraryItem
import app.reader2.SaxStartElementListener
import app.remote.AttributeListener
import app.remote.ResponseAttributeListener
import app.remote.HttpRequestHelper
import app.remote.XmlElementHandler
import utils.FileUtils
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable

class BackgroundTask(
    val type: Int,
    val payload: Any?
) : Callable<Any?> {

    @Throws(GooglePlayServicesNotAvailableException::class, IOException::class, InterruptedException::class,
            ParseException::class)
    /**
     * Returns Unit for type 0, the updated MyLibraryItem for type 1, a GetIssuesResponse or null
     * for type 2, and a placement-to-units map otherwise; the declared exceptions can come from
     * the advertising-id lookup, file and request I/O, Thread.sleep and date parsing.
     */
    override fun call(): Any? {
        when (type) {
            0 -> {
                // Forward the advertising id to Braze
                val handler = payload as BrazeAnalyticsTracker
                val adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(handler.context)
                // A missing advertising id is sent as an empty string, together with the
                // limit-ad-tracking flag.
                val id = adInfo.id ?: ""
                handler.braze.setGoogleAdvertisingId(id, adInfo.isLimitAdTrackingEnabled)
                return Unit
            }
            1 -> {
                // Renew the download license and store the limits it returns
                val item = payload as MyLibraryItem
                // Parses expiration-date as UTC with milliseconds and a literal Z; text in another
                // shape makes parse throw ParseException.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val params = HttpRequestHelper("renew-download-license", true)
                val issueDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val issueDateString = issueDateFormat.format(item.issueDate ?: "")
                // The request body is appended XML holding the item's CID and its issue date in
                // yyyy-MM-dd form.
                params.extraPayload = "<CID>${item.cid}</CID><issueDate>$issueDateString</issueDate>"
                // The request goes to the service named by item.serviceName, and the parsed reply
                // is then read from responseNode.
                params.sendRequestDefault(AppContainer.instance.pressReaderCore.getService(item.serviceName), null)
                val node = params.responseNode
                val expirationDateString = node.getChild("expiration-date").text
                val expirationDate = sdf.parse(expirationDateString)
                item.expiry = expirationDate
                val maxScreenshot = node.getChild("max-screenshot").text.toIntOrNull()
                if (maxScreenshot != null) {
                    // A positive max-screenshot gives pageIndex 0 and zero or less gives 1, so "3"
                    // yields 0 and "0" yields 1; non-numeric text leaves pageIndex unchanged.
                    item.pageIndex = if (maxScreenshot.toInt() > 0) 0 else 1
                }
                val ttsEnabled = node.getChild("TTS-enable").text.toIntOrNull()
                if (ttsEnabled != null) {
                    // TTS-enable is inverted into ttsDisabled: "1" yields 0, "0" or a negative
                    // value yields 1, and non-numeric text leaves it as it was.
                    item.ttsDisabled = if (ttsEnabled.toInt() <= 0) 1 else 0
                }
                MyLibraryCatalog.updateLicenses(item)
                return item
            }
            2 -> {
                val handler = payload as OrderHelper
                val handlerState = handler.state
                // Without an issue date there is nothing to request, so the task returns null
                // before building anything.
                val issueDate = handlerState.issueDate ?: return null
                val cid = handlerState.issuePrefix
                val date = issueDate.date
                val includeSupplements = handlerState.requested
                val service = handlerState.service
                val account = handler.iapData
                val handled = handlerState.isHandled
                var sku: String? = null
                var token: String? = null
                val creds = HashMap<String, String>()
                // The body starts with the CID and the issue date formatted as yyyy-MM-dd.
                // include-supplements is added only when the state says supplements were
                // requested.
                var payload = "<CID>" + cid + "</CID><issueDate>" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + "</issueDate>" +
                        if (includeSupplements) {
                            "<include-supplements>1</include-supplements>"
                        } else {
                            ""
                        }
                // Store purchase data is sent only when the app is not configured for an
                // alternative store.
                if (!AppContainer.instance.appConfiguration.storeConfig.isAlternativeStore) {
                    payload += "<google-store>1</google-store>"
                    if (account != null) {
                        sku = account.sku
                        token = account.token
                        // sku and token are appended only as a pair, and userid only when it is
                        // non-empty. A non-null sku on its own still counts in the subscription
                        // check further down.
                        if (sku != null && token != null) {
                            payload += "<sku>$sku</sku>"
                            payload += "<token>$token</token>"
                            val userId = account.userId
                            if (!TextUtils.isEmpty(userId)) {
                                payload += "<userid>$userId</userid>"
                            }
                        }
                    }
                }
                if (handled) {
                    payload += "<skip-message-queue>1</skip-message-queue>"
                }
                if (service.isPressDisplay()) {
                    payload = payload + "<advertising-id>" + AppContainer.instance.deviceInfo.advertisingId + "</advertising-id>"
                    payload = payload + "<vendor-id>" + AppContainer.instance.deviceInfo.vendorId + "</vendor-id>"
                    val context = AppContainer.instance.appContext
                    val preferences = context.getSharedPreferences("BranchAnalytics", 0)
                    // The force-update-ids flag is sent once and then cleared, so later requests
                    // omit it until something sets the preference again.
                    if (preferences.getBoolean("ForceUpdatingIds", false)) {
                        payload += "<force-update-ids>1</force-update-ids>"
                        preferences.edit().putBoolean("ForceUpdatingIds", false).apply()
                    }
                }

                var subscriptions: MutableList<IapProduct>? = null

                val bundleRights = LinkedList<BundleProduct>()
                val request = HttpRequestHelper("get-issues", false)
                request.extraPayload = payload
                // Listeners must be attached before sendRequestDefault because they run while the
                // response is parsed. The issue and external-service listeners receive creds,
                // product ids get the subscriptions list, and bundles get bundleRights.
                request.responseElement.getChild("issue").setStartElementListener(AttributeListener(2, creds))
                subscriptions = LinkedList()
                request.responseElement.getChild("products").getChild("product-id").setStartElementListener(
                        SaxStartElementListener(1, date, subscriptions as LinkedList<IapProduct>))
                request.responseElement.getChild("internal-bundle-products").getChild("bundle").setStartElementListener(XmlElementHandler(
                        1, bundleRights))
                request.responseElement.getChild("external-service").setStartElementListener(ResponseAttributeListener(creds))
                request.sendRequestDefault(service, null)
                // Subscriptions are passed on only when at least one product id was parsed and
                // neither sku nor token was set for this request; otherwise the response gets
                // null.
                if (subscriptions!!.size <= 0 || sku != null || token != null) {
                    subscriptions = null
                }
                val response = GetIssuesResponse(creds, subscriptions, bundleRights, service, includeSupplements, handled)
                // The store products were parsed into the response above; OrderHelper holds no product list.
                // The "result" entry is written into creds by the response listeners. "0" is
                // handled as success.
                if ("0" == creds["result"]) {
                    // Give the library item up to five seconds to become ready
                    var time = 5000
                    val sleepStep = 250
                    val repository = handler.myLibraryCatalog
                    val runningService = handler.state.service
                    synchronized(repository) {
                        repository.sync(runningService)
                    }
                    val libraryProvider = handler.myLibraryCatalog
                    val state = handler.state
                    var catalogItem = libraryProvider.findByPrefixAndDate(state.issuePrefix, state.issueDate.date)
                    if (catalogItem != null) {
                        catalogItem.notificationEnabled = false
                        catalogItem.isFirstOpen = false
                    }
                    // Checks every 250 ms and stops when the item becomes download-pending, the
                    // item is missing, the thread is interrupted or the 5000 ms budget runs out,
                    // so there are at most 20 sleeps; an interrupt during a sleep throws
                    // InterruptedException.
                    while (!Thread.currentThread().isInterrupted && catalogItem != null && !catalogItem.isDownloadPending && time > 0) {
                        Thread.sleep(250)
                        time -= sleepStep
                    }
                } else {
                    // Report the issue title along with the failed result
                    val key = handler.newspaperDao.findIssue(handler.state.service, handler.state.issuePrefix)
                    creds["issue-title"] = if (key != null) key.title else ""
                }
                return response
            }
            else -> {
                // Read the stored ad configuration and group its units by placement
                val repository = payload as AdsRepository
                val list = mutableListOf<AdUnit>()
                // Reads the whole file named by repository.tag from the app's private files and
                // parses it as JSON with a config array; a missing file makes openFileInput throw.
                val settings = JsonParser.parseString(FileUtils.read(repository.context.openFileInput(repository.tag)).toString())
                val config = settings.asJsonObject.get("config").asJsonArray
                repeat(config.size()) {
                    val adUnit: AdUnit
                    val section = config[it].asJsonObject

                    val placementText = section.get("placement").asString
                    // Placement text is matched ignoring case, and first throws if no
                    // ArticlePlacement matches.
                    val placement = ArticlePlacement.values().first { placementValue ->
                        placementValue.placement.lowercase() == placementText.lowercase()
                    }
                    // Position text must match exactly, and an entry without position is treated
                    // as INTERSTITIAL.
                    val position = if (section.has("position")) {
                        val positionText = section.get("position").asString
                        AdPosition.values().first { positionValue ->
                            positionValue.position == positionText
                        }
                    } else {
                        AdPosition.INTERSTITIAL
                    }

                    if (position == AdPosition.INLINE) {
                        val unit = section.get("unitId").asString
                        val inlineFirst = section.get("inlinePosition").asInt
                        adUnit = AdUnit.InlineAd(unit, placement, position, inlineFirst)
                    } else if (position == AdPosition.INTERSTITIAL && (placement == ArticlePlacement.ARTICLE || placement == ArticlePlacement.FIRST_ARTICLE)) {
                        val unit = section.get("unitId").asString
                        val interstitialFirst = section.get("interstitialFirst").asInt
                        val interstitialBetween = section.get("interstitialBetween").asInt
                        val interstitialPerSession = section.get("interstitialPerSession").asInt
                        val interstitialSizes = section.get("interstitialSizes").asString
                        // interstitialSizes is a comma list of WIDTHxHEIGHT, so "320x480,300x250"
                        // becomes (320,480) and (300,250); spaces or a missing x make parseInt or
                        // the index throw.
                        val sizeList = interstitialSizes.split(',').map { size ->
                            val digits = size.split('x')
                            Pair(Integer.parseInt(digits[0]), Integer.parseInt(digits[1]))
                        }
                        adUnit = AdUnit.InterstitialAd(unit, placement, position, interstitialFirst, interstitialBetween, interstitialPerSession,
                                sizeList)
                    } else {
                        val unit = section.get("unitId").asString
                        adUnit = AdUnit.BannerAd(unit, placement, position)
                    }
                    list.add(adUnit)
                }
                // Keeps config order within each placement group, and an empty config gives an
                // empty map.
                return list.groupBy { mapEntry ->
                    mapEntry.placement
                }
            }
        }
    }
}
