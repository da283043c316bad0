/*
 * Holds one parsed link as a type, a raw target and hit rectangles. url and targetKey are computed
 * lazily by the provider classes, and LinkBuilder gathers the links of one parse.
 */
package app.reader2

import android.sax.Element

data class Link2(val type: String, val _target: String, val rects: List<IntRect>) {
    val url by lazy(LinkUrlProvider(this))
    val targetKey by lazy(LinkTargetProvider(this))

    override fun toString(): String = "Link(type=$type, _target=$_target, rects=$rects)"

    class LinkBuilder(val element: Element) {
        @JvmField val rects = ArrayList<Link2>()
    }
}
