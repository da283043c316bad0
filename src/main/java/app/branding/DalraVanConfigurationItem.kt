/*
 * Branding data: gradient colors with optional angle, text color, SVG logo and banner text.
 */
package app.branding

data class DalraVanConfigurationItem(
    val colors: List<String>,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
)
