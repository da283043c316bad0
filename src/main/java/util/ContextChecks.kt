package util

import android.content.Context
import android.webkit.URLUtil
import device.DeviceUtils

/** Whether the screen has tablet size (smallest width of 600 dp or more). */
val Context.isTabletSize: Boolean
    get() = DeviceUtils.isTablet(this)

/** Whether the text is a well-formed http(s) or other web URL; null and empty are not. */
fun String?.isValidUrl(): Boolean = !isNullOrEmpty() && URLUtil.isValidUrl(this)
