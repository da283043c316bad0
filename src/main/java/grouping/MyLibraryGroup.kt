package grouping

import app.library.MyLibraryItem

/** A library item with the other library items of its title (same cid). */
class MyLibraryGroup(@JvmField val item: MyLibraryItem) {
    @JvmField
    var items: List<MyLibraryItem> = listOf(item)
}
