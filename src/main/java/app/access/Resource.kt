package app.access

/**
 * stale is carried from state to state by the factory helpers below.
 */
sealed class Resource<out T>(val stale: Boolean)  {

    /** The data a Success, Loading or Error carries; null for Idle. */
    open val data: T? get() = null

    /** The list screens pass "more pages follow" as the flag; they read it back under this name. */
    val hasMore: Boolean get() = stale

    /** An Error with this resource's data and stale flag. */
    fun toError(message: String, retryable: Boolean): Error<@UnsafeVariance T> = Error(message, retryable, data, stale)

    /**
     * Keeps the state and stale flag but swaps in value. A null value turns Success into a
     * retryable Error, and Idle loses its stale flag.
     */
    fun <R> map(value: R): Resource<R> = when (this) {
        is Idle -> Idle()
        is Success -> if (value != null) Success(value, stale)
            else Error("Data is null", retryable = true)

        is Loading -> Loading(value, stale)
        is Error -> Error(message, retryable, value, stale)
    }

    class Success<T>(override val data: T, stale: Boolean = false) : Resource<T>(stale)
    class Loading<T>(override val data: T? = null, stale: Boolean = false) : Resource<T>(stale)
    class Error<T>(val message: String, val retryable: Boolean, override val data: T? = null, stale: Boolean = false) : Resource<T>(stale)
    class Idle<T>(stale: Boolean = false) : Resource<T>(stale)
    companion object {
        fun <T> error(message: String, retryable: Boolean, data: T? = null, stale: Boolean = false) =
            Error(message, retryable, data, stale)

        fun <T> errorFrom(prev: Resource<T>, message: String, retryable: Boolean) =
            Error(message, retryable, prev.data, prev.stale)

        /**
         * Takes stale from prev, whatever its data type.
         */
        fun <T> success(prev: Resource<*>, data: T) = Success(data, prev.stale)

        /**
         * Keeps the previous data visible while loading.
         */
        fun <T> loading(prev: Resource<T>, stale: Boolean = prev.stale) = Loading(prev.data, stale)
    }
}
