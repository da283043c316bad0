/*
 * Computes an IntOffset from a pixel anchor plus a downward Dp shift, for use with
 * Modifier.offset.
 */
package app.filter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

class OffsetLambda(
  private val verticalOffset : Dp,
  private val anchor : Offset
) : (Density) -> IntOffset {
    override operator fun invoke(density: Density): IntOffset = with(density) {
        val x = anchor.x.toDp()
        // For example, at density 2 with anchor y 200px and a 40dp shift, 100dp + 40dp = 140dp,
        // which rounds to 280px.
        val y = anchor.y.toDp() + verticalOffset
        IntOffset(
            x.roundToPx(),
            y.roundToPx()
        )
    }

}
