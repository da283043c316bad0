package app.tasks2

import app.library.MyLibraryItem

/**
 * A library-item action that an activity runs once the download connection allows it.
 * Kind 3 restarts the item's unfinished download.
 */
class ItemWrapperTask(private val kind: Int, private val item: MyLibraryItem) : Runnable {
    override fun run() {
        if (kind == 3) {
            item.activate()
        }
    }
}
