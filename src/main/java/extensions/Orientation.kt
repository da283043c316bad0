package extensions

import android.content.Context
import android.content.res.Configuration

/** Whether the context's current configuration is in landscape orientation. */
fun isLandscape(context: Context): Boolean =
    context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
