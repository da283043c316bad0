/*
 * Gson-mapped style wrapper whose only field is the partner banner.
 */
package app.dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationStyleDto(
    @SerializedName("PartnerBanner")
    val dalraVanConfigurationPartnerBannerDto: DalraVanConfigurationPartnerBannerDto
)
