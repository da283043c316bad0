/*
 * Always resolves to the size given at construction; resolvers with equal sizes compare equal.
 */
package ui.sizing

class FixedSizeResolver(
    private val size: Size
) : NavigationMenu {

    override suspend fun resolveSize() = size

    override fun equals(other: Any?): Boolean {
        return this === other || other is FixedSizeResolver && size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }
}
