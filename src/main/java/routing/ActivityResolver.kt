package routing

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Finds the activity behind a view's context, unwrapping theme and other context wrappers.
 */
object ActivityResolver {
    @JvmStatic
    fun fromContext(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
