/*
 * Logs a throwable, then turns it into a Resource.Error carrying the localized error_connection
 * text and true. The two functions differ only in how that string is resolved.
 */
package app.ui.support

import android.content.Context
import app.access.Resource
import app.access.StringResolver
import com.evsanor.pressreader.android.hc.R

fun <T> Throwable.toConnectionError(context: Context): Resource.Error<T> = apply {
    logging.Logger.tag("Throwable.toError")
    logging.Logger.e(this)
}.run {
    Resource.Error(context.resources.getString(R.string.error_connection), true)
}

fun <T> Throwable.toResourceConnectionError(resourcesManager: StringResolver): Resource.Error<T> = apply {
    logging.Logger.tag("Throwable.toError")
    logging.Logger.e(this)
}.run {
    Resource.Error(resourcesManager.resolveString(R.string.error_connection), true)
}
