package universallink

import android.net.Uri
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import io.reactivex.Single

/**
 * Maps an https (universal) link to the command link the resolver reads. A universal link
 * carries its command as the last path segment and its arguments as query parameters, like the
 * app's own scheme; a leading locale segment ("/en/open") is dropped.
 */
class UniversalLinkMapper(private val resolver: DeepLinkResolver) {

    fun invoke(uri: Uri): Single<Uri> = Single.fromCallable {
        val segments = uri.pathSegments
        if (segments.size > 1 && segments[0].length == 2) {
            uri.buildUpon().path(segments.drop(1).joinToString("/")).build()
        } else {
            uri
        }
    }
}
