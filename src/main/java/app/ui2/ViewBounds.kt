package app.ui2

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Where views and the screen's bars are, in pixels: the callers' name for the first commit's [CommandStartListener]. */
object ViewBounds {
    /** The screen's width and height (the default display's size). */
    @JvmStatic
    fun getScreenSize(): Pair<Int, Int> = CommandStartListener.getScreenSize().let { Pair(it.first, it.second) }

    /** The height the reader's top toolbar takes over the page (0 on e-ink devices). */
    @JvmStatic
    fun getNavigationTopInset(): Int = CommandStartListener.getNavigationTopInset()

    /** The height the reader's bottom toolbar takes over the page (0 on e-ink devices). */
    @JvmStatic
    fun getNavigationBottomInset(): Int = CommandStartListener.getNavigationBottomInset()

    /** The view's bounds relative to the window's visible display frame. */
    @JvmStatic
    fun getViewRectInWindow(activity: Activity, view: View): Rect = CommandStartListener.getViewRectInWindow(activity, view)

    /** The view's bounds in the coordinates of one of its ancestors. */
    @JvmStatic
    fun getRelativeRect(view: View, ancestor: ViewGroup): Rect = CommandStartListener.getRelativeRect(view, ancestor)

    /** Fills outRect with the view's bounds relative to the window's visible display frame (written into visibleDisplayFrame). */
    @JvmStatic
    fun fillVisibleRect(outRect: Rect, visibleDisplayFrame: Rect, view: View) =
        CommandStartListener.fillVisibleRect(outRect, visibleDisplayFrame, view)
}
