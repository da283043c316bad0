package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colour palette for Compose screens, with a flag for light palettes.
 */
data class AppColors(
    val isLight: Boolean,
    val colorPrimary: Color,
    val colorPrimaryVariant: Color,
    val colorOnPrimary: Color,
    val colorSecondary: Color,
    val colorSecondaryVariant: Color,
    val colorOnSecondary: Color,
    val colorSurface: Color,
    val colorOnSurface: Color,
    val colorBackground: Color,
    val colorOnBackground: Color,
    val colorError: Color,
    val colorOnError: Color,
    val colorOnOverlay: Color,
    val colorOverlays: Color,
    val colorControlNormal: Color,
    val colorDivider: Color,
    val colorTextSecondary: Color,
    val colorNavigationBar: Color,
    val colorCarouselStandoutBackground: Color,
)
