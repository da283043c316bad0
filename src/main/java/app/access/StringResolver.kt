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

    /** The name the view models call (OnboardingViewModel). */
    fun getString(resourceId: Int): String = resolveString(resourceId)
}
