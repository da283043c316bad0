/*
 * Attributes sit in a map (insertion-ordered by default); equals, hashCode and toString delegate
 * to it, so order never affects equality.
 */
package app.attributes

class AttributeMap(
    val entries: MutableMap<Keys.Key<*>, Any> = LinkedHashMap()
) : Keys() {

    override fun equals(other: Any?): Boolean {
        return other is AttributeMap && entries == other.entries
    }

    override fun hashCode(): Int = entries.hashCode()

    override fun toString(): String {
        return entries.toString()
    }
}
