package app.ui2

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

/** Where views and the screen's bars are, in pixels. */
object ViewBounds {
    private const val TOOLBAR_HEIGHT_DP = 56f

    /** The screen's width and height. */
    @JvmStatic
    fun getScreenSize(): Pair<Int, Int> {
        val metrics = Resources.getSystem().displayMetrics
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }

    /** The height the reader's top toolbar takes over the page. */
    @JvmStatic
    fun getNavigationTopInset(): Int = toolbarHeight()

    /** The height the reader's bottom toolbar takes over the page. */
    @JvmStatic
    fun getNavigationBottomInset(): Int = toolbarHeight()

    private fun toolbarHeight(): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, TOOLBAR_HEIGHT_DP, Resources.getSystem().displayMetrics
    ).toInt()

    /** The view's bounds in the activity window's coordinates. */
    @JvmStatic
    fun getViewRectInWindow(activity: Activity, view: View): Rect {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    /** The view's bounds in the coordinates of one of its ancestors. */
    @JvmStatic
    fun getRelativeRect(view: View, ancestor: View): Rect {
        val viewLocation = IntArray(2)
        val ancestorLocation = IntArray(2)
        view.getLocationInWindow(viewLocation)
        ancestor.getLocationInWindow(ancestorLocation)
        val left = viewLocation[0] - ancestorLocation[0]
        val top = viewLocation[1] - ancestorLocation[1]
        return Rect(left, top, left + view.width, top + view.height)
    }

    /**
     * Fills both rects with the part of the view that is visible on screen, in screen
     * coordinates; both stay empty when none of it is visible.
     */
    @JvmStatic
    fun fillVisibleRect(horizontal: Rect, vertical: Rect, view: View) {
        if (view.getGlobalVisibleRect(horizontal)) {
            vertical.set(horizontal)
        } else {
            horizontal.setEmpty()
            vertical.setEmpty()
        }
    }
}
