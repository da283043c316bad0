package app.reader.toolbar

import com.evsanor.pressreader.android.core.catalog.CatalogIssue

/** Posted on the app bus when a newspaper's my-newspapers (subscribed) state changed. */
class ItemChanged(@JvmField val newspaper: CatalogIssue)
