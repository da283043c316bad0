package entry

/**
 * An entry of a key-sorted array.
 */
open class SortedEntry(@JvmField val key: Int)
