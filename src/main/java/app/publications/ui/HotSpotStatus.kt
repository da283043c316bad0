/*
 * Embeds the view-based HotSpotFloatingButton in Compose, tinted with the theme's surface colour
 * and showing the given hot-spot status.
 */
package app.publications.ui

import android.content.res.ColorStateList
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import app.hotspot.HotSpotStatusModel
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton

@Composable
fun HotSpotStatus(modifier: Modifier = Modifier, status: HotSpotStatusModel) {
    // Read here because the factory lambda is not composable and cannot read the theme, so it gets
    // a plain ARGB int.
    val color = MaterialTheme.colors.surface.toArgb()
    AndroidView(
        {
            HotSpotFloatingButton(it).apply {
                backgroundTintList = ColorStateList.valueOf(color)
                // Applied only when the view is created; without an update block, a changed status
                // is not re-applied.
                setHotSpot(status)
            }
        },
        modifier = modifier
    )
}
