/*
 * Stores each start element's URI attribute in the shared reference that CompressionMethodListener
 * uses as its key.
 */
package app.archive

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class UriAttributeListener(
    private val uri: Ref.ObjectRef<String>
) : StartElementListener {
    override fun start(attributes: Attributes) {
        uri.element = attributes.getValue("URI")
    }
}
