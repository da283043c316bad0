/*
 * Logs a failed open under the tag "OpenBookHelper", using an empty string when the message is
 * null. It then passes the throwable, the activity and the optional fragment to handleOpenError.
 */
package app.book

import book.BookOpener
import book.BookOpener as OpenBookHelper
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.RouterFragment

internal class OpenBookErrorHandler(
    private val viewModel: BookOpener,
    private val activity: android.app.Activity,
    private val fragment: RouterFragment?
) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        logging.Logger.e("OpenBookHelper", p1.message ?: "")
        viewModel.handleOpenError(activity, fragment,
            p1
        )
    }
}
