/*
 * Gson-mapped partner banner with its required background and an optional text color string.
 */
package app.dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationPartnerBannerDto(
    @SerializedName("Background") val dalraVanConfigurationBackgroundDto: DalraVanConfigurationBackgroundDto,
    @SerializedName("TextColor") val bannerTextColor: String?,
)
