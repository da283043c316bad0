/*
 * Marks the entry whose name the shared uri reference holds as deflated when the element's Method
 * attribute is "8"; that reference must be set first.
 */
package app.archive

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class CompressionMethodListener(
    private val entryCompression: EntryCompressionInfo,
    private val uri: Ref.ObjectRef<String>
) : StartElementListener {

    override fun start(attributes: Attributes) {
        entryCompression.deflated[uri.element] = attributes.getValue("Method") == "8"
    }
}
