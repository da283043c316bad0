/*
 * Immutable holder of notification title strings, where only broughtBy and sponsorBy are
 * non-nullable.
 */
package app.model

data class NotificationTitlesEntity(
    val broughtBy: String,
    val complimentaryAccess: String?,
    val featuredCarouselTitle: String?,
    val sponsorBy: String,
    val welcomeMessageTitle: String?,
    val welcomeMessageBody: String?,
    val complimentaryAccessRemainingTime: String?
)
