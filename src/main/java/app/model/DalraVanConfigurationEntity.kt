/*
 * Immutable value holder in which only logoSvg and bannerText are required.
 */
package app.model

data class DalraVanConfigurationEntity(
    val colors: List<String>?,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
)
