/*
 * Local masthead record; @JvmField exposes both nullable strings to Java as fields.
 */
package app.masthead.local

data class MastheadLocalDto(
    @JvmField val colorImage: String?,
    @JvmField val whiteImage: String?,
)
