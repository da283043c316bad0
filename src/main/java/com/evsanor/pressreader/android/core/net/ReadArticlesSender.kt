/*
 * Posts read-article data as JSON to a server, with the endpoint chosen by a method code.
 * sendReadArticles picks a service, gets an auth token for it, builds the URL and then sends the
 * body through a connection from openPostConnection. Any missing piece along the way ends the call
 * silently, and the caller gets no result.
 */
package com.evsanor.pressreader.android.core.net

import android.net.Uri
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import app.resources.ResourceType
import logging.Logger
import app.di4.AppContainer as AppServices
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

object ReadArticlesSender {
    @JvmStatic
    @Throws(IOException::class)
    fun openPostConnection(serviceUrl: String): HttpURLConnection {
        // Returns the connection before it connects, wrapped for Firebase Performance Monitoring.
        // The caller must write the body and read the response, and the 30-second connect and read
        // timeouts bound each stage.
        val url = URL(serviceUrl)
        return (FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection).apply {
            useCaches = false
            requestMethod = "POST"
            doOutput = true

            setRequestProperty("Accept-Encoding", "gzip, deflate")
            setRequestProperty("Accept", "application/json, text/javascript, */*; q=0.01")
            setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag())
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("User-Agent", AppServices.instance().appSettings.deviceInfo.userAgent)

            connectTimeout = 30000
            readTimeout = 30000
        }
    }

    @JvmStatic
    fun sendReadArticles(method: Int, data: String?) {
        if (TextUtils.isEmpty(data)) return
        val servicesManager = AppServices.instance().serviceManager
        // With no services, the token step below throws inside its own try, which logs and
        // returns. When signed in, the first service is used; otherwise the manager's default.
        val service = if (servicesManager.services.size == 0)
            null
        else {
            val isLoggedIn = servicesManager.isSignedIn
            if (isLoggedIn) {
                servicesManager.services.first()
            } else {
                servicesManager.defaultService()
            }
        }

        val token = try {
            AuthService.retrieveToken(service ?: throw AuthService.TokenRetrievalException("No service"))
        } catch (e: AuthService.TokenRetrievalException) {
            Logger.d(e)
            return
        }

        if (TextUtils.isEmpty(token)) {
            return
        }

        val url: String? = when (method) {
            // Method 4 appends the URL-encoded token to the pending events host; an empty host
            // gives a null URL and so no request.
            4 -> {
                val gaHostUrl = ResourceType.BOOK_EVENTS_SERVICES.getPendingUrl()
                if (TextUtils.isEmpty(gaHostUrl)) {
                    null
                } else {
                    val builder = StringBuilder(gaHostUrl!!)
                    builder.append("v1/collect/batch/?accessToken=" + Uri.encode(token))
                    builder.toString()
                }
            }
            else -> ResourceType.ONLINE_VIEW.buildViewUrl(service, token, "ReadArticles/Add")
        }

        if (TextUtils.isEmpty(url)) return

        var urlConnection: HttpURLConnection? = null
        try {
            urlConnection = openPostConnection(url!!)
            val outputStreamWriter = OutputStreamWriter(urlConnection!!.outputStream, "UTF-8")
            outputStreamWriter.use {
                outputStreamWriter.write(data!!)
            }
            // Reading responseCode makes the request go out and waits for the reply; the response
            // body is ignored.
            urlConnection.responseCode
        } catch (e: IOException) {
            Logger.d(e)
        } finally {
            // Runs on success and failure alike; an IOException from opening, writing or reading
            // is only logged.
            urlConnection?.disconnect()
        }
    }
}
