/*
 * Gives any composable a pulsing placeholder background: the masthead overlay color with its alpha
 * animated down and back up without end.
 */
package app.shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.RectangleShape
import app.theme.MastheadColors.LocalMastheadColors

object ShimmerModifier {

    fun Modifier.shimmer(): Modifier = composed {
        val infiniteTransition = rememberInfiniteTransition()
        // Alpha runs linearly from 1 to 0.5 over 1000 ms and then reverses, so one full pulse
        // takes 2000 ms.
        val shimmerAlpha by infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 0.5f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1000, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "Shimmer transition",
        )

        // copy replaces the overlay color's own alpha rather than scaling it.
        val colors = LocalMastheadColors.current
        background(
            colors.colorOverlays.copy(alpha = shimmerAlpha),
            RectangleShape
        )
    }
}
