package app.books.download

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.JsonRequest
import yw.s_2

internal class RequestBookLicense(
    private val repository: NavigationMenu,
    private val contentId: String
) : (String) -> s_2<Any> {

    override fun invoke(url: String): s_2<Any> {
        // An empty service url returns a failed result without making any request.
        return if (url.isEmpty()) {
            s_2.h(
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
