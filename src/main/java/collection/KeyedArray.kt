package collection

/**
 * Entries kept in ascending key order, searched by binary search.
 */
class KeyedArray<T>(@JvmField val values: List<T>) {
    val size: Int
        get() = values.size
}
