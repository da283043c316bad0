package app.resources

import android.content.Context

/** Looks resources up by name. */
object ResourceLookup {
    /** The id of the named resource of the given type ("id", "string"...), or 0 when there is none. */
    @JvmStatic
    fun identifier(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
