package app.cynerio

/**
 * How a value crosses the relay: as plain JSON, or as a handler that names a shared object
 * ("proxy") or carries a thrown error ("throw"); [value] is its number on the wire.
 */
enum class WireType(val value: Int) {
    RAW(0),
    PROXY(1),
    THROW(2),
    HANDLER(3)
}
