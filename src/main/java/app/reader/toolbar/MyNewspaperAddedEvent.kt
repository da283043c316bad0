package app.reader.toolbar

import com.evsanor.pressreader.android.core.catalog.CatalogIssue

/** Posted on the app bus when a newspaper was added to my newspapers. */
class MyNewspaperAddedEvent(@JvmField val issue: CatalogIssue)
