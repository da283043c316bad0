package app.reader.toolbar

import app.library.MyLibraryItem

/**
 * Posted on the app's event bus when a library item's download made progress, finished or
 * failed. Screens that show the item's download state look it up again for the item's cid and
 * issue date.
 */
class DownloadEvent(@JvmField val item: MyLibraryItem)
