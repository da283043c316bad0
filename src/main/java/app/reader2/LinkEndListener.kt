/*
 * At each link end, adds a Link2 built from the current type, the target and a copy of the
 * collected rects, then clears the rects. A null type or target throws.
 */
package app.reader2

import android.sax.EndElementListener
import kotlin.jvm.internal.Ref

internal class LinkEndListener(
    val builder: Link2.LinkBuilder,
    val type: Ref.ObjectRef<String?>,
    val target: Ref.ObjectRef<String?>,
    val pageLinkRects: ArrayList<IntRect>
) : EndElementListener {
    override fun end() {
        builder.rects.add(Link2(type.element!!, target.element!!, ArrayList(pageLinkRects)))
        pageLinkRects.clear()
    }
}
