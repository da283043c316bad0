package app.filter

// Applies the selector to the item at the given index.
internal class ItemAtIndexLambda(
    private val items: List<Any?>,
    private val selector: (Any?) -> Any?,
) : (Int) -> Any? {
    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return selector(item)
    }
}
