/*
 * Sponsor record for an issue; each of its three strings is nullable.
 */
package app.download.state

data class IssueSponsorEntity(
    val name: String?,
    val logoUrl: String?,
    val broughtBy: String?
)
