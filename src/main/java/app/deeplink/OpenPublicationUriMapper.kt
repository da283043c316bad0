/*
 * Completes a publication link from the route response. A non-null response sets the path to open
 * and adds the response's CID. It also adds the matcher's third path segment as a date, but only
 * when that segment is digits only.
 */
package app.deeplink

import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonElement
import java.util.regex.Matcher

class OpenPublicationUriMapper(private val builder: Uri.Builder, private val matcher: Matcher) : (JsonElement) -> Uri {

    override fun invoke(response: JsonElement): Uri {
        if (!response.isJsonNull) {
            builder.path("open")
            builder.appendQueryParameter("cid", response.asJsonObject["CID"].asString)
            // "/ca/paper/123" adds date=123, while "/ca/paper/latest" or "/ca/paper" adds no date.
            if (!TextUtils.isEmpty(matcher.group(3)) && TextUtils.isDigitsOnly(matcher.group(3))) {
                builder.appendQueryParameter("date", matcher.group(3))
            }
        }
        // A JSON null response leaves the builder without a path.
        return builder.build()
    }
}
