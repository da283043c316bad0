package dates

import xml.XmlNode

/** The node's attribute, or defaultValue when the node lacks it or it is empty. */
fun optGetValue(node: XmlNode, name: String, defaultValue: String?): String? {
    val value: String? = node.attr(name)
    return if (value.isNullOrEmpty()) defaultValue else value
}

/** As above, for a non-null default: the result is then never null. */
@JvmName("optGetValueNonNull")
fun optGetValue(node: XmlNode, name: String, defaultValue: String): String =
    optGetValue(node, name, defaultValue as String?) ?: defaultValue
