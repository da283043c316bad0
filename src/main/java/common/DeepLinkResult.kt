package common

/**
 * The outcome of resolving a deep link: the item to open, or null when the link names nothing
 * the app opens.
 */
class DeepLinkResult<T>(@JvmField val item: T? = null) {
    /** The same item, under the name the activity reads. */
    val value: T? get() = item
}
