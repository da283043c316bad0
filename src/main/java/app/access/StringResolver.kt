package app.access

import android.content.Context

/**
 * Resolves strings through the held context; getString throws Resources.NotFoundException for an
 * unknown id.
 */
class StringResolver(val context: Context) {

    fun resolveString(resourceId: Int): String {
        return context.getString(resourceId)
    }

    /** The same lookup under the name the onboarding screen and its view model call. */
    fun getString(resourceId: Int): String = resolveString(resourceId)
}
