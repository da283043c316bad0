package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Immutable set of theme colours plus a light flag. The nineteen colours are passed positionally;
 * swapping two arguments still compiles but silently assigns the wrong colour. Two instances are
 * equal only if isLight and every colour match; equals, hashCode and toString follow the
 * parameter order.
 */
@Immutable
data class PressReaderColors(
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
