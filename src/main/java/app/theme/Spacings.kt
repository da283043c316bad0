package app.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Fixed spacing scale: 0, 2, 4, 8, 12, 16, 20, 24, 32. The names are not in size order, since
 * xTiny (4) sits between tiny (2) and small (8). Every instance holds the same nine values and
 * equals every other instance.
 */
data class Spacings(
    val none: Dp = 0.dp,
    val tiny: Dp = 2.dp,
    val xTiny: Dp = 4.dp,
    val small: Dp = 8.dp,
    val xSmall: Dp = 12.dp,
    val medium: Dp = 16.dp,
    val xMedium: Dp = 20.dp,
    val xxMedium: Dp = 24.dp,
    val large: Dp = 32.dp,
)
