package app.strings

import android.webkit.URLUtil

object UrlChecks {
    /** True for a non-empty http or https URL. */
    @JvmStatic
    fun isValid(url: String?): Boolean = !url.isNullOrEmpty() && URLUtil.isNetworkUrl(url)
}
