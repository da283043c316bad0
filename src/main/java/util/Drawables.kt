package util

/** True when the text is an http(s) address of an image to load, such as a social account's avatar. */
fun String?.isDrawable(): Boolean =
    !isNullOrEmpty() && (startsWith("http://", ignoreCase = true) || startsWith("https://", ignoreCase = true))
