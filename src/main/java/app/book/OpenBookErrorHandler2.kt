/*
 * Adapts BookOpener.handleOpenError to a one-argument Throwable consumer. The Activity and
 * RouterFragment are bound at construction, so an error from an open chain can be passed straight
 * in.
 */
package app.book

import book.BookOpener
import android.app.Activity
import com.evsanor.pressreader.android.core.RouterFragment

class OpenBookErrorHandler2 : (Throwable) -> Unit {
    val bookOpener: BookOpener
    val activity: Activity
    val fragment: RouterFragment

    constructor(bookOpener: BookOpener, activity: Activity, fragment: RouterFragment) {
        this.bookOpener = bookOpener
        this.activity = activity
        this.fragment = fragment
    }

    override fun invoke (it: Throwable) {
        bookOpener.handleOpenError(activity, fragment, it)
    }
}
