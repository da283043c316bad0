/*
 * Holds a masthead's color and white image strings; either may be null.
 */
package app.masthead.item

data class MastheadItem(
    val colorImage: String?,
    val whiteImage: String?,
)
