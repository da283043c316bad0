package collections

/** Collection helpers for Java callers. */
object CollectionUtils2 {
    /** The first element; throws NoSuchElementException when there is none. */
    @JvmStatic fun <T> first(items: Iterable<T>): T = items.first()

    /** A new ArrayList holding the items, in order. */
    @JvmStatic fun <T> toMutableList(items: Iterable<T>): ArrayList<T> = ArrayList<T>().apply { addAll(items) }

    /** The last segment of a split path or name. */
    @JvmStatic fun <T> pickSegment(parts: List<T>): T = parts.last()
    @JvmStatic fun <T> pickSegment(parts: Array<T>): T = parts.last()

    /** The value for key, or null when the map has none. */
    @JvmStatic fun <K, V> lookup(key: K, map: Map<K, V>): V? = map[key]
}
