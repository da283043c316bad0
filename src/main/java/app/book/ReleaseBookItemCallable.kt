/*
 * Clears the in-use mark of one library item when called, returning Unit as the Callable result.
 */
package app.book

import bookitems.MyLibraryBookItem
import java.util.concurrent.Callable

class ReleaseBookItemCallable : Callable<Any> {
    val item: MyLibraryBookItem

    constructor(item: MyLibraryBookItem) {
        this.item = item
    }

    override fun call(): Any {
        item.setInUse(false)
        return Unit
    }
}
