/*
 * Builds and sends a page-view analytics event for the current service, then returns the event's
 * random id. It returns null when there is no current service or that service is not reachable.
 * Issue details go into an ext JSON object, device and app info come from the provider, and a
 * fresh session id and the local zone offset are added. The event is posted to the
 * "track/pageview" URL built from the service and its activation id.
 */
package app.book.repository

import android.os.Build
import app.access.ServiceReachabilityManager
import app.api.ApiClient
import app.factories.DeviceInfoProvider
import model.PageViewAnalyticsEvent
import app.resources.ResourceType
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class PageViewAnalyticsRepositoryImpl(
        private val config: DeviceInfoProvider,
        private val api: ApiClient,
        private val serviceManager: ServiceManager,
        private val serviceReachability: ServiceReachabilityManager
) : TokenService {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'", Locale.US)

    override suspend fun createToken(source: String?,
                                           previousId: String?,
                                           cid: String?,
                                           issueDate: Date?,
                                           categoryName: String?,
                                           issueId: String?): String? {
        // Both early returns happen before any id is created or any request is sent.
        val service = serviceManager.currentService ?: return null
        if (!serviceReachability.isReachable(service!!)) {
            return null
        }

        val activationId = AuthService.getActivationId(service)

        val id = UUID.randomUUID().toString()

        // Gson's addProperty stores a null string as JSON null, so issue keys appear even when
        // their values are absent.
        val ext = JsonObject().apply {
            addProperty("issueId", issueId)
            addProperty("cid", cid)
            addProperty("issueDate", issueDate?.let(dateFormat::format))
            addProperty("categoryName", categoryName)
        }
        val device = config.deviceInfo
        val os = JsonObject().apply {
            addProperty("name", "Android")
            addProperty("version", Build.VERSION.RELEASE)
        }

        val app = config.appInfo
        // A new session id is generated on every call, separate from the event id.
        var session = JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
        }

        val calendar = Calendar.getInstance()
        // Sums the raw offset and the DST savings in milliseconds and converts the total to
        // minutes. For 3,600,000 plus 3,600,000 this gives 120, so timeOffsetMin becomes -120.
        val tzOffset = TimeUnit.MINUTES.convert(
                (calendar.timeZone.rawOffset + calendar.timeZone.dstSavings).toLong(),
                TimeUnit.MILLISECONDS
        )
        val timeOffsetMin = -tzOffset
        val pageViewTime = System.currentTimeMillis()
        // DateFormat.format accepts the millisecond Long as a Number.
        val pageViewStringDate = dateFormat.format(pageViewTime)
        val event = PageViewAnalyticsEvent(
                id,
                device,
                os,
                previousId,
                app,
                session,
                pageViewStringDate,
                timeOffsetMin,
                source ?: "",
                ext
        )

        val serviceUrl = ResourceType.ONLINE_VIEW.buildViewUrl(
                service,
                activationId,
                "track/pageview"
        )

        api.sendEvent(serviceUrl, event)

        // This is the same id placed in the event payload.
        return id
    }
}
