/*
 * Gives entry sets map-backed contains and remove by casting themselves to HashMapEntrySet and
 * working on its map.
 */
package app.collection

internal abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    final override fun contains(element: E): Boolean {
        return (this as HashMapEntrySet<K, V>).map.containsEntry(element)
    }

    final override fun remove(element: E): Boolean {
        var didRemove = false
        (this as HashMapEntrySet<K, V>).map.let { map ->
            map.checkIsMutable()
            val index = map.findKey(element.key)
            if (index >= 0) {
                val entryValue = map.valuesArray!!
                // Removal needs both the key and an equal stored value; a matching key with
                // another value leaves the map unchanged.
                if (entryValue[index] == element.value) {
                    map.removeKeyAt(index)
                    didRemove = true
                }
            }
        }

        return didRemove
    }
}
