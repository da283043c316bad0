package featured2

/**
 * Access from Java to the value of a kotlin.Result, which Java cannot unbox itself: a success value
 * as it is, a failure as Failed.
 */
object ResultBox {
    class Failed(@JvmField val error: Throwable)

    @JvmStatic
    fun value(result: Any?): Any? {
        val r = result as Result<*>
        return r.exceptionOrNull()?.let { Failed(it) } ?: r.getOrNull()
    }

    @JvmStatic
    fun box(value: Any?): Any = if (value is Failed) Result.failure<Any?>(value.error) else Result.success(value)

    @JvmStatic
    fun exceptionOf(value: Any?): Throwable? = (value as? Failed)?.error
}
