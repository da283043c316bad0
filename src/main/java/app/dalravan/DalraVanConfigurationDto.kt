/*
 * Maps the Gson-parsed partner banner configuration to a DalraVanConfigurationEntity. toModel
 * walks from style to partner banner to background and takes the gradient colors and angle. If
 * there are no gradient colors, it falls back to a one-item list holding the plain color. It also
 * prefixes the logo value with an image-server path.
 */
package app.dalravan

import com.google.gson.annotations.SerializedName
import app.model.DalraVanConfigurationEntity

data class DalraVanConfigurationDto(
    @SerializedName("Style") private val style: DalraVanConfigurationStyleDto,
    @SerializedName("Logo") private val logo: String,
    @SerializedName("BannerText") private val bannerText: String
) {

    fun toModel(): DalraVanConfigurationEntity {
        val background = style.dalraVanConfigurationPartnerBannerDto.dalraVanConfigurationBackgroundDto
        // A single background color is used when no gradient colors are given
        var bannerBackgroundColor = background.gradient?.colors
        // E.g. no gradient and Color "#FFFFFF" give colors ["#FFFFFF"], while with neither, colors
        // stays null.
        if (background.gradient?.colors == null) {
            background.color?.let { backgroundColor ->
                bannerBackgroundColor = listOf(backgroundColor)
            }
        }
        return DalraVanConfigurationEntity(
            colors = bannerBackgroundColor,
            colorAngle = style.dalraVanConfigurationPartnerBannerDto.dalraVanConfigurationBackgroundDto.gradient?.angle,
            textColor = style.dalraVanConfigurationPartnerBannerDto.bannerTextColor,
            logoSvg = "https://cdn.example/imageserver/v1/image/$logo",
            bannerText = bannerText
        )
    }
}
