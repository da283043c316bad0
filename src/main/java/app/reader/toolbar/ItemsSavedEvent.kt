package app.reader.toolbar

import catalog.CatalogUpdater
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

/** Posted on the app bus once a service's latest-issue data has been stored in the catalog. */
class ItemsSavedEvent(val updater: CatalogUpdater, val items: List<CatalogIssue>)
