/*
 * Checks that opening book 7171, which has no content, makes the reader show an error alert
 * reading "No content", and that pressing the alert's negative button finishes the reader. The
 * test polls for the dialog before clicking and asserting.
 */
package app.reader

import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.books2.Book
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job "Book reader", failed open: a book with no content fails the reader's load (OpenErrorLambda), the reader shows
 * its error alert with the reason; Cancel leaves the reader. */
@RunWith(RobolectricTestRunner::class)
class ReaderEventHandlerTest {

    @Test
    fun openFailureShowsErrorAndCancelLeavesReader() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = AppNavigator.from(main).createReaderIntent(Book(id = 7171), false)
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, intent).setup().get()
        var dialog: AlertDialog? = null
        // The poll runs up to 50 times, idling the main looper and then sleeping 100 ms, so the
        // failed load has time to reach the UI.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            // Walking the context through each ContextWrapper's baseContext matches a dialog built
            // on a themed wrapper of the reader. It also skips dialogs that belong to the main
            // activity. Both the context and the message text must match.
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull {
                generateSequence(it.context) { c -> (c as? ContextWrapper)?.baseContext }.any { c -> c === reader } && it.findViewById<TextView>(android.R.id.message)?.text.toString() == "No content"
            }
            if (dialog != null) break
            Thread.sleep(100)
        }
        assertNotNull(dialog)
        assertTrue(dialog!!.isShowing)
        // Clicking the button only posts its work, so the looper is idled before isFinishing is
        // read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reader.isFinishing)
    }
}
