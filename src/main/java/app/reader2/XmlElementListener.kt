/*
 * Handles an XML start element according to mode and casts target to match: mode 0 builds an
 * article from the attributes for the parser, mode 1 stores the name attribute in a callback, and
 * any other mode clears a request helper's error state and device list.
 */
package app.reader2

import android.sax.StartElementListener
import app.remote.HttpRequestHelper
import app.remote.ImageUrlFetcher
import org.xml.sax.Attributes
import app.access.ErrorCallback
import java.util.UUID

/**
 * Start-element handler shared by several parsers; [mode] selects which one [target] belongs to.
 */
class XmlElementListener(val mode: Int, val target: Any) : StartElementListener {
    override fun start(attrs: Attributes) {
        when (mode) {
            0 -> {
                val parser = target as Article2.ArticleParser
                Article2().let { article ->
                    parser.issue = article
                    // A missing or malformed regionguid or id throws here, and the new article is
                    // already attached to the parser when it does.
                    article.regionGuid = UUID.fromString(attrs.getValue("regionguid"))
                    article.issueId = attrs.getValue("id").toLong()
                    article.source = parser.source
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST") val target = target as ErrorCallback<String?>
                ImageUrlFetcher.imageBaseSubject
                target.value = attrs.getValue("name")
            }
            else -> {
                val target = target as HttpRequestHelper
                target.errorCode = 0
                target.errorMessage = null
                target.accountDevices.clear()
            }
        }
    }
}
