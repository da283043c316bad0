package ui.sizing

/**
 * Resolves the [Size] an image is loaded at (the resolver [DisplaySizeResolver] and [FixedSizeResolver] implement).
 */
interface NavigationMenu {
    suspend fun resolveSize(): Size
}
