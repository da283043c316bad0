/*
 * Gson-mapped banner background, holding an optional gradient or a single color string.
 */
package app.dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationBackgroundDto(
    @SerializedName("Gradient") val gradient: DalraVanConfigurationGradientDto?,
    @SerializedName("Color") val color: String?,
)
