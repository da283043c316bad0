/*
 * Holds the notification title texts; broughtBy and sponsorBy are required, and the rest may be
 * null.
 */
package app.branding

data class NotificationTitlesItem(
    val broughtBy: String,
    val complimentaryAccess: String?,
    val featuredCarouselTitle: String?,
    val sponsorBy: String,
    val welcomeMessageTitle: String?,
    val welcomeMessageBody: String?,
    val complimentaryAccessRemainingTime: String?,
)
