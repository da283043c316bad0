/*
 * On receiving opened book details, builds an OpenBookActivityLauncher for them. It passes that
 * launcher to showLicenseMessage along with the activity, fragment and details, so starting the
 * reader is left to that method.
 */
package app.book

import book.BookOpener
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.RouterFragment

internal class OpenBookPairHandler(
    private val viewModel: BookOpener,
    private val activity: FragmentActivity,
    private val fragment: RouterFragment
) : Function1<BookOpener.OpenBookDetails, Unit> {
    override fun invoke(pair: BookOpener.OpenBookDetails) {
        OpenBookActivityLauncher(pair, activity).let {
            viewModel.showLicenseMessage(
                activity, fragment,
                pair,
                it
            )
        }
    }
}
