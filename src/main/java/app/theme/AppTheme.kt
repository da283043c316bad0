package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.theme.MastheadColors.LocalMastheadColors

/** The app's theme values as the composition provides them: spacing scale and colours. */
object AppTheme {
    val spacings: Spacings
        @Composable @ReadOnlyComposable get() = LocalSpacings.current

    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalMastheadColors.current
}
