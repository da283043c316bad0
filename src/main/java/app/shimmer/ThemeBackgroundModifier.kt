/*
 * Paints the receiver's background with the current masthead overlay color as a rectangle. The
 * color is read inside composed so it follows the composition local.
 */
package app.shimmer

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.RectangleShape
import app.theme.MastheadColors.LocalMastheadColors

object ThemeBackgroundModifier {

    fun Modifier.themeBackground(): Modifier = composed {
        val color = LocalMastheadColors.current
        background(color.colorOverlays, RectangleShape)
    }

}
