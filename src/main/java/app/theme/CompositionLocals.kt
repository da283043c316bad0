package app.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Paddings and gaps of the catalog screens' Compose lists. */
data class AppDimensions(
    val horizontalPadding: Dp = 16.dp,
    val spacing: Dp = 8.dp,
    val secondarySpacing: Dp = 0.dp,
)

/** Colours of the app's own controls that the Material palette does not cover. */
data class ControlColors(
    val uncheckedTrack: Color = Color(0xFFBDBDBD),
)

val LocalAppDimensions = staticCompositionLocalOf { AppDimensions() }

val LocalSpacings = staticCompositionLocalOf { Spacings() }

val LocalPressReaderColors = staticCompositionLocalOf { ControlColors() }
