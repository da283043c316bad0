package bm

import app.library.MyLibraryItem

/**
 * The issue layout an item keeps in memory, built from the pages and expunges stored for it.
 */
object LayoutCache {

    /**
     * Called before an activation response is parsed: the pages and expunges it brings replace
     * the stored ones, so the cached layout is dropped and built again on its next use.
     */
    @JvmStatic
    fun prepare(item: MyLibraryItem) {
        item.articleStore = null
    }
}
