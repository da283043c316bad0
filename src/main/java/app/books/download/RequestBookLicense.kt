/*
 * Sends a license request for one content item to the given service url and returns the raw JSON
 * response as a Single, with the device id sent as deviceKey in the body.
 */
package app.books.download

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.reactivex.Single

internal class RequestBookLicense(
    private val repository: ContentService,
    private val contentId: String
) : (String) -> Single<JsonElement> {

    override fun invoke(url: String): Single<JsonElement> {
        // An empty url fails at once with an error Single, so no request is built.
        return if (url.isEmpty()) {
            Single.error(
                Exception("Book service url is empty")
            )
        } else {
            val request = ApiRequest(repository.service.getService(), url, "v1/content/$contentId/license")
            val body = JsonObject()
            body.addProperty("deviceKey", repository.deviceInfo.deviceId.toString())
            request.body = body.toString()
            request.execute()
        }
    }
}
