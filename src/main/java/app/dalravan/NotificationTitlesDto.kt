/*
 * Holds notification title texts read by Gson and converts them to a NotificationTitlesEntity.
 * toModel turns each null text into an empty string, except featuredCarouselTitle, which stays
 * nullable.
 */
package app.dalravan

import com.google.gson.annotations.SerializedName
import app.model.NotificationTitlesEntity

/**
 * The four private fields can be read only through toModel, while the last three are public as
 * well.
 */
data class NotificationTitlesDto(
    @SerializedName("BroughtBy") private val broughtBy: String?,
    @SerializedName("ComplimentaryAccess") private val complimentaryAccess: String?,
    @SerializedName("FeaturedCarouselTitle") private val featuredCarouselTitle: String?,
    @SerializedName("SponsoredBy") private val sponsorBy: String?,
    @SerializedName("WelcomeMessageTitle") val welcomeMessageTitle: String?,
    @SerializedName("WelcomeMessageBody") val welcomeMessageBody: String?,
    @SerializedName("ComplimentaryAccessRemainingTime") val complimentaryAccessRemainingTime: String?,
) {
    // The first four titles are only filled in when deserialized
    constructor(
        welcomeMessageTitle: String?,
        welcomeMessageBody: String?,
        complimentaryAccessRemainingTime: String?,
    ) : this(null, null, null, null, welcomeMessageTitle, welcomeMessageBody, complimentaryAccessRemainingTime)

    /**
     * E.g. a DTO built with the three-argument constructor yields empty broughtBy,
     * complimentaryAccess and sponsorBy and a null featuredCarouselTitle.
     */
    fun toModel() = NotificationTitlesEntity(
        broughtBy = broughtBy.orEmpty(),
        complimentaryAccess = complimentaryAccess.orEmpty(),
        featuredCarouselTitle = featuredCarouselTitle,
        sponsorBy = sponsorBy.orEmpty(),
        welcomeMessageTitle = welcomeMessageTitle.orEmpty(),
        welcomeMessageBody = welcomeMessageBody.orEmpty(),
        complimentaryAccessRemainingTime = complimentaryAccessRemainingTime.orEmpty()
    )

}
