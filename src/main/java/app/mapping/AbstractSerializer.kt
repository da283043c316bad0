package app.mapping

/**
 * Maps one model to another (network or database model to domain or view model). [arity] is the
 * argument count the mapper takes (0 for a plain mapper), kept for the subclasses that pass it.
 */
abstract class AbstractSerializer<From, To>(val arity: Int = 0) {

    abstract fun map(from: From): To

    /** Maps every element, keeping the order. */
    fun mapList(from: List<From>): List<To> = from.map { map(it) }
}
