package display

/** The pixels this length in dp takes on this device's screen. */
fun Int.dpToPx(): Int = DisplayUtils.dpToPx(this)
