/*
 * Wraps composable content in the app theme. It chooses an AppColors palette, using a fixed dark
 * palette when the system is in dark theme and MastheadColors' default palette otherwise, unless
 * the caller passes its own colors. It publishes that palette and a new Spacings through
 * composition locals. It then maps the palette's main roles onto a Material 3 color scheme and
 * applies MaterialTheme with MastheadTypography, so content can read colors either from the custom
 * local or from MaterialTheme.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color

/**
 * The default argument is evaluated on every call, so when the system dark mode changes, the
 * palette switches on recomposition without the caller doing anything.
 */
@Composable
fun Masthead(
    colors: AppColors =
        if (isSystemInDarkTheme())
            AppColors(
                false,
                Color(0xFF2BC48C),
                Color(0xFF1E342B),
                Color(0xFFFFFFFF),
                Color(0xFF1C1A1A),
                Color(0xFF121213),
                Color(0xFFFFFFFF),
                Color(0xFFFFFFFF),
                Color(0xFFFFFFFF),
                Color(0xFF1E342B),
                Color(0xFFFFFFFF),
                Color(0xFFD73138),
                Color(0xFFFFFFFF),
                Color(0xFFFFFFFF),
                Color(0xFF2D2B2B),
                Color(0xFF858585),
                Color(0xFF353434),
                Color(0xFF8A8A8A),
                Color(0xFF121213),
                Color(0x26FFFFFF),
            )
        else
            MastheadColors.defaultColors(),
    content: @Composable () -> Unit,
) {
    // These values reach only the content inside this provider; outside it, readers get each
    // local's own default.
    CompositionLocalProvider(
        MastheadStateHolder.LocalMastheadState provides Spacings(),
        MastheadColors.LocalMastheadColors provides colors,
    ) {
        val themeColors = colors
        // The isLight flag picks the light or dark scheme builder. Only nine roles are set, so
        // other Material roles such as tertiary keep that builder's defaults.
        val colorScheme = if (themeColors.isLight)
            lightColorScheme(
                primary = themeColors.colorPrimary,
                onPrimary = themeColors.colorOnPrimary,
                secondary = themeColors.colorSecondary,
                onSecondary = themeColors.colorOnSecondary,
                background = themeColors.colorBackground,
                onBackground = themeColors.colorOnBackground,
                surface = themeColors.colorSurface,
                onSurface = themeColors.colorOnSurface,
                error = themeColors.colorError,
            )
        else
            darkColorScheme(
                primary = themeColors.colorPrimary,
                onPrimary = themeColors.colorOnPrimary,
                secondary = themeColors.colorSecondary,
                onSecondary = themeColors.colorOnSecondary,
                background = themeColors.colorBackground,
                onBackground = themeColors.colorOnBackground,
                surface = themeColors.colorSurface,
                onSurface = themeColors.colorOnSurface,
                error = themeColors.colorError,
            )
        // MaterialTheme sits inside the provider so content sees both the custom locals and
        // MaterialTheme.colorScheme.
        MaterialTheme(
            colorScheme = colorScheme,
            typography = MastheadTypography,
            content = content,
        )
    }
}
