package app.books.download

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.JsonRequest
import io.reactivex.Single
internal class RequestBookLicense(
    private val repository: NavigationMenu,
    private val contentId: String
) : (String) -> Single<Any> {

    override fun invoke(url: String): Single<Any> {
        // An empty service url returns a failed result without making any request.
        return if (url.isEmpty()) {
            Single.h(
                Exception("Book service url is empty")
            )
        } else {
            val request = JsonRequest(repository.api.baseUrl(), url, "v1/content/$contentId/license")
            val body = JsonObject()
            // The body has one field, the device key converted to a string.
            body.addProperty("deviceKey", repository.deviceInfo.deviceKey().toString())
            request.body = body.toString()
            request.execute()
        }
    }
}
