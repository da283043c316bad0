package app.flow2

import app.library.MyLibraryItem

/** An action that a view of an issue's text view hands to its fragment's dispatchAction. */
sealed class ClickAction2 {

    /** Opens [issue] in the page reader; a [page] above 0 becomes the issue's current page first. */
    class LaunchFlow(val issue: MyLibraryItem, val page: Int) : ClickAction2() {
        companion object {
            @JvmStatic
            fun from(issue: MyLibraryItem, page: Int) = LaunchFlow(issue, page)
        }
    }
}
