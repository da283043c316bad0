package app.api

import com.evsanor.pressreader.android.core.ServiceManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends JSON events to the online services of the current service (the addresses carry the
 * service's access token).
 */
class ApiClient(private val serviceManager: ServiceManager) {

    private val gson = Gson()

    /** Posts the event as JSON to the given address; an HTTP error status throws IOException. */
    suspend fun sendEvent(url: String?, event: Any) = withContext(Dispatchers.IO) {
        if (url.isNullOrEmpty()) return@withContext
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(gson.toJson(event).toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code for $url")
        } finally {
            connection.disconnect()
        }
    }
}
