/*
 * Appends optional query parameters to a URL, skips any that are null, and can split the result
 * into a base part and a query part. A null or empty URL gives an empty string, or null from
 * buildUrlParts. Parameters are always appended in the same order: cid, v, ver, date, page, width,
 * height, ticket.
 */
package app.access

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UrlBuilder {

    interface UrlParametersProvider {

        fun getUrl(): String?

        fun getParameters(): Parameters
    }

    /**
     * Locale.US keeps the formatted date digits ASCII whatever the device locale is.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    data class Parameters(
        val cid: String? = null,
        val page: Int? = null,
        val date: Date? = null,
        val dateAsString: String? = null,
        val version: Int? = null,
        val expungeVersion: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        val ticket: String? = null,
    )

    fun buildUrlFromProvider(provider: UrlParametersProvider): String {
        val url = provider.getUrl()
        return if (url.isNullOrEmpty()) "" else buildUrl(url, provider.getParameters())
    }

    fun buildUrl(url: String?, parameters: Parameters = Parameters()): String {
        if (url.isNullOrEmpty()) return ""

        val builder = Uri.parse(url).buildUpon()

        parameters.cid?.let {
            builder.appendQueryParameter("cid", it)
        }
        parameters.version?.let {
            builder.appendQueryParameter("v", "$it")
        }
        parameters.expungeVersion?.let {
            // An expungeVersion of "0" is left out, just as a null one is.
            if (it != "0") {
                builder.appendQueryParameter("ver", it)
            }
        }
        when {
            // A Date takes precedence over dateAsString; the string is sent as given, without
            // formatting, and only when it is not empty.
            parameters.date != null -> {
                builder.appendQueryParameter("date", dateFormat.format(parameters.date))
            }
            !parameters.dateAsString.isNullOrEmpty() -> {
                builder.appendQueryParameter("date", parameters.dateAsString)
            }
        }
        parameters.page?.let {
            builder.appendQueryParameter("page", "$it")
        }
        parameters.width?.let {
            builder.appendQueryParameter("width", "$it")
        }
        parameters.height?.let {
            builder.appendQueryParameter("height", "$it")
        }
        parameters.ticket?.let {
            builder.appendQueryParameter("ticket", it)
        }

        return builder.build().toString()
    }

    fun buildUrlParts(url: String?, parameters: Parameters): Pair<String, String>? {
        if (url.isNullOrEmpty()) return null
        // Splits the built URL at '?'; for example, a/b?cid=x gives the pair a/b and ?cid=x, and a
        // URL with no parameters gives an empty second part.
        val parts = buildUrl(url, parameters).split('?')
        return if (parts.size > 1) Pair(parts[0], "?${parts[1]}") else Pair(parts[0], "")
    }
}
