package layout

import android.content.res.Resources
import display.DisplayUtils

/** Where the reader toolbar sits: the status bar above it and its own height, in pixels. */
object ToolbarInsets {
    private const val TOOLBAR_HEIGHT_DP = 56

    /** The status bar height, which the toolbar sits below. */
    @JvmStatic
    fun top(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id != 0) resources.getDimensionPixelSize(id) else 0
    }

    /** The toolbar's height. */
    @JvmStatic
    fun height(): Int = DisplayUtils.dpToPx(TOOLBAR_HEIGHT_DP)
}
