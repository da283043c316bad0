package app.archive

import android.sax.StartElementListener
import kotlin.jvm.internal.f0_2
import org.xml.sax.Attributes

class UriAttributeListener(
    private val uri: f0_2
) : StartElementListener {
    /**
     * Stores the URI attribute for CompressionMethodListener to key on; it is null if absent.
     */
    override fun start(attributes: Attributes) {
        uri.b = attributes.getValue("URI")
    }
}
