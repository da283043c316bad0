/*
 * Builds Coil cache keys for Uri data so one android.resource URI gets separate entries per night
 * mode, while other URIs key on their string alone.
 */
package app.imagecache

import android.content.res.Configuration
import android.net.Uri
import coil.key.Keyer
import coil.request.Options

class UriCacheKeyFactory : Keyer<Uri> {
    override fun key(data: Uri, requestContext: Options): String {
        return if (data.scheme == "android.resource") {
            // Resource URIs also depend on the night-mode bits of the configuration
            val nightMode = requestContext.context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK
            // The key is the URI string, a dash, then the masked uiMode value.
            data.toString() + "-" + nightMode
        } else {
            data.toString()
        }
    }
}
