package app.masthead.local

/**
 * Either image may be absent, so both fields are nullable.
 */
data class MastheadLocalDto(
    val colorImage: String?,
    val whiteImage: String?,
)
