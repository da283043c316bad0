package com.evsanor.pressreader.android.deeplinking

import android.net.Uri
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver.Companion.normalizePath

/**
 * Helpers for app links.
 */
object DeepLinkUtils {
    /**
     * The command of a link: its path as DeepLinkResolver normalizes it, or the host when the
     * link has no path (as in "scheme://command?...").
     */
    @JvmStatic
    fun getCommand(uri: Uri): String? = uri.normalizePath()?.takeIf { it.isNotEmpty() } ?: uri.host
}
