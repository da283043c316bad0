/*
 * Holds the default light palette and the composition local that carries the active AppColors.
 * Masthead provides this local, and reading it outside a provider yields a fresh default palette.
 */
package app.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

object MastheadColors {
    /**
     * Because this local is dynamic, a change to the provided palette recomposes only the code
     * that reads it.
     */
    val LocalMastheadColors: ProvidableCompositionLocal<AppColors> = compositionLocalOf { defaultColors() }

    /**
     * Each call builds a new AppColors instance.
     */
    fun defaultColors() = AppColors(
        true,
        Color(0xFF2BC48C),
        Color(0xFF1E342B),
        Color(0xFFFFFFFF),
        Color(0xFFF9F9F9),
        Color(0xFFFFFFFF),
        Color(0xFF000000),
        Color(0xFFFFFFFF),
        Color(0xFF000000),
        Color(0xFFFFFFFF),
        Color(0xFF000000),
        Color(0xFFD73138),
        Color(0xFFFFFFFF),
        Color(0xFF575757),
        Color(0xFFE6E6E6),
        Color(0xFF797979),
        Color(0xFFD0D0D0),
        Color(0xFF5E5E5E),
        Color(0xFFF9F9F9),
        Color(0xFFEDEDED),
    )
}
