package hashing

/**
 * One step of a data-class style hash: the running hash plus the value's hash, times the
 * multiplier.
 */
object IntHashHelper {
    @JvmStatic
    fun combine(value: Int, hash: Int, multiplier: Int): Int = (hash + value.hashCode()) * multiplier
}
