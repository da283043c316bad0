package display

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.WindowManager
import kotlin.math.roundToInt

/**
 * Screen facts and dp/px conversion. The metrics come from the system until [init] or
 * [updateDisplayMetrics] hands in the app's context, and are read again on each such call.
 */
object DisplayUtils {
    private const val TABLET_MIN_WIDTH_DP = 600
    private const val LARGE_MIN_WIDTH_DP = 720
    private const val WIDE_MIN_WIDTH_DP = 900

    private var appContext: Context? = null
    private var metrics: DisplayMetrics = Resources.getSystem().displayMetrics
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Logical density: pixels per dp. */
    @JvmField var density: Float = metrics.density

    /** The screen size class of Configuration.screenLayout: 1 small, 2 normal, 3 large, 4 xlarge. */
    @JvmField var screenSizeClass: Int = sizeClass(Resources.getSystem().configuration)
    @JvmField var screenClass: Int = screenSizeClass

    @JvmStatic fun init(context: Context) = updateDisplayMetrics(context)

    @JvmStatic fun updateDisplayMetrics(context: Context) {
        appContext = context.applicationContext ?: context
        metrics = (appContext ?: context).resources.displayMetrics
        density = metrics.density
        screenSizeClass = sizeClass(configuration)
        screenClass = screenSizeClass
    }

    private fun sizeClass(config: Configuration) = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

    @JvmStatic fun loadConfiguration(context: Context) = updateDisplayMetrics(context)

    @JvmStatic fun getDensity(): Float = density

    private val configuration: Configuration
        get() = (appContext?.resources ?: Resources.getSystem()).configuration

    // dp -> px, rounded to the nearest pixel.
    @JvmStatic fun dpToPx(dp: Int): Int = (dp * density).roundToInt()
    @JvmStatic fun dpToPx(dp: Float): Float = dp * density
    @JvmStatic fun dp(dp: Int): Int = dpToPx(dp)
    @JvmStatic fun dp(dp: Float): Float = dpToPx(dp)
    @JvmStatic fun dip(dp: Int): Int = dpToPx(dp)
    @JvmStatic fun toPixels(dp: Int): Int = dpToPx(dp)
    @JvmStatic fun dpToPixels(dp: Int): Int = dpToPx(dp)

    /** Scales a pixel size by the user's font scale. */
    @JvmStatic fun scale(px: Int): Int = (px * configuration.fontScale).roundToInt()

    /** The screen's smallest width in dp decides phone or tablet. */
    @JvmStatic fun isTablet(): Boolean = configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
    @get:JvmName("isTabletScreen")
    val isTablet: Boolean get() = isTablet()
    @JvmStatic fun isPhone(): Boolean = !isTablet()
    @JvmStatic fun isLargeScreen(): Boolean = configuration.smallestScreenWidthDp >= LARGE_MIN_WIDTH_DP
    @JvmStatic fun isSmallScreen(): Boolean = screenSizeClass <= Configuration.SCREENLAYOUT_SIZE_SMALL
    @JvmStatic fun isRtl(): Boolean = configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** The current width in dp is wide enough for the side-by-side layouts. */
    @JvmStatic fun isWideScreen(context: Context): Boolean =
        context.resources.configuration.screenWidthDp >= WIDE_MIN_WIDTH_DP
    @get:JvmName("isWideScreenNow")
    val isWideScreen: Boolean get() = configuration.screenWidthDp >= WIDE_MIN_WIDTH_DP

    @JvmStatic val screenSize: Int get() = screenSizeClass

    /** Layout version: the screen size class, so large layouts (3+) get the wider navigation. */
    @JvmStatic val layoutVersion: Int get() = screenSizeClass

    /** Tablets and wide screens show the profile in the navigation bar. */
    @JvmStatic fun hasProfileLayout(): Boolean = isTablet() || isWideScreen
    @JvmStatic fun useGridLayout(): Boolean = isTablet()
    @JvmStatic fun shouldOffsetContent(): Boolean = !isTablet()
    @JvmStatic fun isPageNumberShown(): Boolean = isTablet()

    @JvmStatic fun isMultiWindow(context: Context): Boolean = findActivity(context)?.isInMultiWindowMode == true

    /** The app window's size in pixels (the usable area, bars left out). */
    @JvmStatic fun getScreenSize(context: Context): Point {
        val dm = context.resources.displayMetrics
        return Point(dm.widthPixels, dm.heightPixels)
    }
    @JvmStatic fun screenSize(context: Context): Point = getScreenSize(context)
    @JvmStatic fun getDisplaySize(context: Context): Point = getScreenSize(context)

    /** The whole display's size in pixels, bars included. */
    @JvmStatic fun getRealScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return getScreenSize(context)
        @Suppress("DEPRECATION")
        return screenSize(wm.defaultDisplay)
    }

    @JvmStatic fun screenSize(display: Display): Point {
        val size = Point()
        @Suppress("DEPRECATION")
        display.getRealSize(size)
        return size
    }

    @JvmStatic fun getStatusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")
    @JvmStatic fun statusBarHeight(context: Context): Int = getStatusBarHeight(context)
    @JvmStatic fun getNavigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")
    @JvmStatic fun getBottomBarHeight(context: Context): Int = getNavigationBarHeight(context)

    /** A handler on the main thread. */
    @JvmStatic fun getHandler(): Handler = mainHandler

    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
