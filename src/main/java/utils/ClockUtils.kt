package utils

import android.content.Context

/** True while the device clock reads earlier than the latest time the app has recorded. */
fun Context.isClockRolledBack(): Boolean = app.access.isClockRolledBack(this)
