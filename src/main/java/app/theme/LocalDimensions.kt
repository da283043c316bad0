package app.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Paddings of the catalog screens: around content, between sections and under section titles. */
data class Dimensions(
    val contentPadding: Dp = 16.dp,
    val defaultPadding: Dp = 16.dp,
    val sectionPadding: Dp = 8.dp,
    val titleBottomPadding: Dp = 8.dp,
)

val LocalDimensions = staticCompositionLocalOf { Dimensions() }
