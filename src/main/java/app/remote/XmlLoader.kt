package app.remote

import android.util.Xml
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import org.xml.sax.ContentHandler
import java.io.BufferedInputStream
import java.net.URL

/**
 * Reads an XML document from a url into a SAX handler (an android.sax RootElement's handler).
 */
object XmlLoader {

    /** Network, parse and handler errors are thrown to the caller. */
    @JvmStatic
    fun parse(url: String, handler: ContentHandler) {
        BufferedInputStream(FirebasePerfUrlConnection.openStream(URL(url))).use { stream ->
            Xml.parse(stream, Xml.Encoding.UTF_8, handler)
        }
    }
}
