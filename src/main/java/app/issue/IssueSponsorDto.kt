/*
 * Optional sponsor details: every field may be null, and toSponsor passes nulls through unchanged
 * into the IssueSponsorEntity.
 */
package app.issue

import app.download.state.IssueSponsorEntity
import com.google.gson.annotations.SerializedName

data class IssueSponsorDto(
    @SerializedName("Name") private var name: String? = null,
    @SerializedName("LogoUrl") private var logoUrl: String? = null,
    @SerializedName("BroughtBy") private var broughtBy: String? = null
) {

    fun toSponsor(): IssueSponsorEntity {
        return IssueSponsorEntity(name = name, logoUrl = logoUrl, broughtBy = broughtBy)
    }

}
