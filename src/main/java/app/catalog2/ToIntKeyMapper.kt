package app.catalog2

/**
 * Returns its numeric argument as an Int. Any other value throws.
 */
internal object ToIntKeyMapper : (Any?) -> Int {
    override fun invoke(value: Any?): Int {
        return (value as Number).toInt()
    }
}
