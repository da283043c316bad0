package app.imagecache

import android.content.res.Configuration
import android.net.Uri
import i7.RequestContext

class UriCacheKeyFactory : PaymentEvent<Uri> {
    override fun createCacheKey(data: Uri, requestContext: RequestContext): String {
        return if (data.scheme == "android.resource") {
            // Resource URIs also depend on the night-mode bits of the configuration
            val nightMode = requestContext.context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK
            // Appending the night bits gives the day and night decodes of one resource separate
            // cache keys, e.g. "...-32" with night mode on.
            data.toString() + "-" + nightMode
        } else {
            data.toString()
        }
    }
}
