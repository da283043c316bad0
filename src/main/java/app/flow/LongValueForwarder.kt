package app.flow

/*
 * Passes non-null values on to the callback; the error argument is ignored.
 */

class LongValueForwarder(val callback: (value: Long) -> Unit) : (Long?, Throwable?) -> Unit {

    /**
     * A null value is dropped even when no error comes with it.
     */
    override fun invoke(value: Long?, error: Throwable?) {
        if (value != null) {
            callback.invoke(value)
        }
    }
}
