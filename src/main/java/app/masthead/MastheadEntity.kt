package app.masthead

/**
 * Carries the color and white masthead image URLs; either may be null.
 */
data class MastheadEntity(
    val colorImage: String?,
    val whiteImage: String?,
)
