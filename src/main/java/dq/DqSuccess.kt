/*
 * A DqResult for success that carries the returned XmlNode.
 */
package dq

import dq.DqResult as g_2
import xml.XmlNode

data class DqSuccess(
    val xml: XmlNode,
) : g_2() {

    override fun toString(): String = "Success(xml=$xml)"
}
