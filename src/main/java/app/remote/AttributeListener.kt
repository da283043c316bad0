/*
 * Fills a caller-supplied collection from one SAX start tag, by type: type 0 adds comma-split
 * bundle ids, type 1 adds a rectangle to the last Heading, and the other types copy every
 * attribute into a map.
 */
package app.remote

import android.graphics.Rect
import android.sax.StartElementListener
import app.reader2.Heading
import org.xml.sax.Attributes

internal class AttributeListener(val type: Int, val dependency1: Any) : StartElementListener {

    override fun start(attributes: Attributes) {
        when (type) {
            0 -> {
                val specialBundleIds = dependency1 as MutableList<String>
                val bundleIds = attributes.getValue("bundleIds")
                if (bundleIds != null) {
                    specialBundleIds.addAll(bundleIds.split(","))
                }
            }

            1 -> {
                val headings = dependency1 as MutableList<Heading>
                val heading = headings[headings.size - 1]
                val left = attributes.getValue("x").toInt()
                val top = attributes.getValue("y").toInt()
                val width = attributes.getValue("w").toInt()
                val height = attributes.getValue("h").toInt()
                // x, y, w and h become left, top, right and bottom: x=10, y=20, w=100, h=30 gives
                // Rect(10, 20, 110, 50).
                val rect = Rect(left, top, left + width, top + height)
                heading.lines.add(rect)
                // Only the first rectangle sets textSize, as its width divided by the title's
                // width measured with Heading.paint: a 200-pixel line for a title measuring 50
                // gives 4.
                if (heading.lines.size == 1) {
                    val textWidth: Float = Heading.paint.measureText(heading.title)
                    heading.textSize = (heading.lines[0].width() / textWidth)
                }
            }

            else -> {
                val attributes1 = dependency1 as HashMap<String, String>
                for (i in 0 until attributes.length) {
                    attributes1[attributes.getLocalName(i)] = attributes.getValue(i)
                }
            }
        }
    }
}
