package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import app.theme.MastheadColors

/** Colours of the catalog screens' background, borders and search field. */
data class CatalogColors(
    val background: Color,
    val border: Color,
    val searchBackground: Color,
    val searchContent: Color,
)

/**
 * Read as `LocalAppColors.current`; the colours follow the palette the enclosing Masthead provides,
 * so light and dark themes each get their own.
 */
object LocalAppColors {
    val current: CatalogColors
        @Composable
        @ReadOnlyComposable
        get() = MastheadColors.LocalMastheadColors.current.let {
            CatalogColors(
                background = it.colorBackground,
                border = it.colorDivider,
                searchBackground = it.colorCarouselStandoutBackground,
                searchContent = it.colorTextSecondary,
            )
        }
}
