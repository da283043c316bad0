package utils

import android.os.Bundle

/**
 * Bundle helpers.
 */
object BundleUtils {
    /** A bundle with one string value. */
    @JvmStatic
    fun of(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }
}
