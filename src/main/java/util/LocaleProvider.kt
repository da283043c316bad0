package util

import android.content.Context
import android.graphics.Point
import display.DisplayUtils

/** Screen facts the home feed lays its blocks out by. */
object LocaleProvider {
    /** The screen size in pixels. */
    @JvmStatic
    fun get(context: Context): Point = DisplayUtils.getScreenSize(context)

    /** Tablets lay feed articles out in composite blocks; phones show one card per row. */
    @JvmStatic
    fun useSmartLayout(): Boolean = DisplayUtils.isTablet()
}
