package app.catalog2

/**
 * Same conversion as ToIntKeyMapper. Content uses it for the popup's exit offset.
 */
internal object ToIntMapper : (Any?) -> Int {
    override fun invoke(value: Any?): Int {
        return (value as Number).toInt()
    }
}
