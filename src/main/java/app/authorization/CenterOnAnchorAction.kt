/*
 * Moves view vertically so it lines up with anchor's vertical middle.
 */
package app.authorization

import android.view.View

class CenterOnAnchorAction(val anchor: View,
                           val isStickyTop: Boolean,
                           val view: View
) : () -> Unit {
    override fun invoke() {
        val loc = IntArray(2)
        anchor.getLocationInWindow(loc)
        val anchorYAbs = if (isStickyTop) {
            anchor.y
        } else {
            loc[1].toFloat()
        }
        // With anchor top 100, height 41 and view width 20, integer division gives 100 + 20 - 10 =
        // 110.
        view.y = anchorYAbs + anchor.height / 2 - view.width / 2
    }
}
