package app.access

/** A mutable box, so that a lambda or callback can hand a value back to the code that made it. */
class ValueHolder<T> @JvmOverloads constructor(
    @Suppress("UNCHECKED_CAST") @JvmField var value: T = null as T
)
