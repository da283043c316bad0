package app.catalog2

/**
 * Function object that ignores its argument and always returns null.
 */
internal object NullProvider : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return null
    }
}
