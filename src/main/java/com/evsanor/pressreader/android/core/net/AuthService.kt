package com.evsanor.pressreader.android.core.net

import android.text.TextUtils
import app.remote.HttpRequestHelper
import app.resources.ResourceType
import com.evsanor.pressreader.android.core.Service
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Authentication with the service's servers: an auth ticket from the service API, exchanged for
 * the online-services access token that web and JSON requests carry. Tokens are kept per service
 * for the process; a failed exchange is tried again on the next call.
 */
object AuthService {

    class TokenRetrievalException(message: String, cause: Throwable? = null) : Exception(message, cause)

    private val tokens = HashMap<String, String>()

    /**
     * A one-time ticket for the signed-in account of the service, or null when none was issued.
     * The ticket is asked for the same way whether or not the reader works fully offline.
     */
    @JvmStatic
    @JvmOverloads
    fun getAuthTicket(service: Service?, fullOffline: Boolean = false): String? {
        var ticket: String? = null
        try {
            val request = HttpRequestHelper("get-auth-ticket", false)
            request.responseElement.getChild("auth-ticket").setEndTextElementListener { body -> ticket = body }
            request.sendRequestDefault(service, null)
        } catch (e: Exception) {
            logging.Logger.e(e)
        }
        return ticket
    }

    @JvmStatic
    fun fetchAuthKey(service: Service): String? = getAuthTicket(service)

    /** The access token for online services; throws when it cannot be had. */
    @JvmStatic
    @Throws(TokenRetrievalException::class)
    fun retrieveToken(service: Service): String {
        synchronized(tokens) { tokens[service.name] }?.let { return it }
        val ticket = getAuthTicket(service)
        if (TextUtils.isEmpty(ticket)) throw TokenRetrievalException("No auth ticket for ${service.name}")
        val url = ResourceType.ONLINE_VIEW.buildAuthUrl(service, ticket)
            ?: throw TokenRetrievalException("No online services address for ${service.name}")
        val token = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode}")
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() }).getString("Token")
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            throw TokenRetrievalException("Token request failed for ${service.name}", e)
        }
        synchronized(tokens) { tokens[service.name] = token }
        return token
    }

    /** The access token, or null when it cannot be had. */
    @JvmStatic
    fun getAuthToken(service: Service?): String? = service?.let {
        try {
            retrieveToken(it)
        } catch (e: TokenRetrievalException) {
            logging.Logger.e(e)
            null
        }
    }

    @JvmStatic
    fun getOnlineToken(service: Service): String = getAuthToken(service) ?: ""

    /** Uploads authenticate with the access token. */
    @JvmStatic
    fun getAuthCookie(service: Service?): String? = getAuthToken(service)

    @JvmStatic
    fun getActivationId(service: Service): String = service.activationId
}
