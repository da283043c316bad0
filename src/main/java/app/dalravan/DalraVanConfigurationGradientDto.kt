/*
 * Gson-mapped gradient, holding an angle and the list of color strings.
 */
package app.dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationGradientDto(
    @SerializedName("Angle") val angle: Int,
    @SerializedName("Colors") val colors: List<String>
)
