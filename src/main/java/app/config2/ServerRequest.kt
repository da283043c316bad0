/*
 * Performs one blocking POST of an XML request and turns the reply into a DqResponse. call first
 * rejects an invalid activation and an unusable network, then resolves the url. It then wraps the
 * request body in an XML envelope and executes it with the client's OkHttp client. Failures before
 * sending and during execution are thrown, while a null url and a reply that cannot be parsed come
 * back as a DqError inside the response.
 */
package app.config2

import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.text.TextUtils
import dq.DqError
import dq.DqRequest
import dq.DqResponse
import dq.DqSuccess
import xml.XmlNode
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.concurrent.Callable

internal class ServerRequest(
    val client: ServerClient,
    val request: DqRequest,
    val url: String?
) : Callable<DqResponse> {

    override fun call(): DqResponse {
        // Tags socket traffic from this thread so the platform's network statistics can attribute
        // it.
        TrafficStats.setThreadStatsTag(0x01)
        // Only an enabled request whose activation reports isValid as false is rejected; a null
        // activation passes this check.
        if (request.isEnabled && request.activation?.isValid == false) {
            throw IllegalArgumentException("Service is not valid")
        }

        var url: String? = url
        val connManager = client.settingsStore.connectivityManager
        val activeNetwork = connManager.activeNetwork
        val capabilities = activeNetwork?.let { connManager.getNetworkCapabilities(it) }
        // The request is refused unless the active network has a Wi-Fi, cellular, Ethernet or
        // Bluetooth transport, and having no active network counts as none.
        if (capabilities == null ||
            !(
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                )
        ) {
            throw IOException("No network connection")
        }

        // The url is chosen in this order: the constructor value if non-empty, then the
        // activation's serverUrl if non-empty, then the endpoint configured for the current server
        // mode.
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(request.activation?.serverUrl)) {
                url = request.activation?.serverUrl
            } else {
                // wait needs the monitor of the object it is called on, hence the synchronized
                // block on the same pushState. The thread waits in slices of up to 60 seconds and
                // rechecks isRunning each time. An interrupt is only logged, so the loop keeps
                // waiting.
                synchronized(client.pushState) {
                    while (client.pushState.isRunning) {
                        try {
                            (client.pushState as Object).wait(60 * 1000L)
                        } catch (e: InterruptedException) {
                            logging.Logger.e(e)
                        }
                    }
                }
                // A server mode with no configured endpoint falls back to an empty string before
                // getStatusText produces the url.
                val endpointUrl = client.endpoints.servers[client.endpoints.serverMode]
                url = client.pushState.getStatusText(endpointUrl ?: "")
            }
        }

        // A null url is returned as an error response rather than thrown.
        if (url == null) {
            return DqResponse(DqError(IOException("No server url")))
        }

        val builder = Request.Builder()
        builder.url(url!!)

        val format: String
        // Retryable requests carry the full client-info header with device, locale, package and
        // push id values, each escaped with htmlEncode. Other requests get a bare envelope holding
        // only the request element.
        if (request.isRetryable) {
            format = "<?xml version='1.0' encoding='UTF-8'?>" +
                "<nd version='1.0'>" +
                "<client-info>" +
                "<software>PRAndroid</software>" +
                "<version>${TextUtils.htmlEncode(client.clientInfo.codeVersion)}</version>" +
                "<app-version>${TextUtils.htmlEncode(client.clientInfo.appVersion)}</app-version>" +
                "<client-type>PC</client-type><client-subtype>Tablet</client-subtype>" +
                "<system-manufacturer>${TextUtils.htmlEncode(client.clientInfo.systemManufacturer)}</system-manufacturer>" +
                "<system-model>${TextUtils.htmlEncode(client.clientInfo.systemModel)}</system-model>" +
                "<installkey1>${TextUtils.htmlEncode(client.clientInfo.affiliation)}</installkey1>" +
                "<client-locale-language>${TextUtils.htmlEncode(client.locale.language)}</client-locale-language>" +
                "<client-locale-country>${TextUtils.htmlEncode(client.locale.country)}</client-locale-country>" +
                "<client-locale-variant>${TextUtils.htmlEncode(client.locale.variant)}</client-locale-variant>" +
                "<application-id>${TextUtils.htmlEncode(client.packageName)}</application-id>" +
                "<default-service-name>${TextUtils.htmlEncode(client.clientInfo.serviceName)}</default-service-name>" +
                "<device-token>${TextUtils.htmlEncode(client.pushId)}</device-token>" +
                "</client-info>" +
                "<request id='0' type='%s'>%s</request>" +
                "</nd>"
        } else {
            format = "<?xml version='1.0' encoding='UTF-8'?>" +
                "<nd version='1.0'>" +
                "<request id='0' type='%s'>%s</request>" +
                "</nd>"
        }

        var service = ""
        // The service and authentication block is added only for enabled requests; the activation
        // and client numbers are inserted without escaping.
        if (request.isEnabled) {
            service = "<service-name>${TextUtils.htmlEncode(request.activation?.serviceName)}</service-name>" +
                "<authentication>" +
                "<user-name>${TextUtils.htmlEncode(request.activation?.userName)}</user-name>" +
                "<activation-number>${request.activation?.activationNumber}</activation-number>" +
                "<client-number>${client.clientInfo.clientNumber}</client-number>" +
                "</authentication>"
        }

        // The two placeholders take request.userName for the type attribute and the service block
        // followed by requestBody as the element content.
        val xml = String.format(
            format,
            request.userName,
            service + request.requestBody
        )

        // Append a UTF-8 charset to the media type when it has none
        var mediaType: MediaType? = "text/xml".toMediaTypeOrNull()
        // "text/xml" has no charset, so the media type becomes text/xml; charset=utf-8 and the
        // body is encoded as UTF-8.
        var charset: Charset = Charsets.UTF_8
        if (mediaType != null) {
            val mediaCharset = mediaType.charset(null)
            if (mediaCharset == null) {
                mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
            } else {
                charset = mediaCharset
            }
        }
        val body = xml.toByteArray(charset)
        val requestBody = body.toRequestBody(mediaType, 0, body.size)

        builder.method("POST", requestBody)
        val httpRequest = builder.build()
        val clientRequest = client.httpClient.newCall(httpRequest)
        // execute blocks this thread until the reply arrives; when started through
        // ServerClient.send, that thread belongs to the IO scheduler.
        val response = FirebasePerfOkHttpClient.execute(clientRequest)

        // Any failure while reading or parsing the body, including a null body, is logged and
        // returned as a DqError.
        try {
            val body = response.body
            val xml = XmlNode()
            xml.parse(InputStreamReader(body?.byteStream()))
            // Only the child named response is wrapped as the success payload.
            return DqResponse(DqSuccess(xml.getChild("response")))
        } catch (e: Exception) {
            logging.Logger.e(e)
            return DqResponse(DqError(e))
        }
    }
}
