package utils

import display.DisplayUtils

/** True on tablet-sized screens, where filter lists open as popups instead of full screen. */
fun isTablet(): Boolean = DisplayUtils.isTablet()
