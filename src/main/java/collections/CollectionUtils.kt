package collections

/** Type filters over collections, for Java callers. */
object CollectionUtils {
    /** The elements that are instances of type, in order, in a new list. */
    @JvmStatic
    fun <T> filterIsInstance(items: Collection<*>, type: Class<T>): ArrayList<T> {
        val result = ArrayList<T>()
        for (item in items) {
            if (type.isInstance(item)) result.add(type.cast(item))
        }
        return result
    }

    /** Same as filterIsInstance. */
    @JvmStatic
    fun <T> filterByType(items: Collection<*>, type: Class<T>): ArrayList<T> = filterIsInstance(items, type)
}
