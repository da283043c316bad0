package app.reader

import android.content.DialogInterface
import android.os.Looper
import app.bookreader.OpenErrorLambda
import app.books2.Book
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job "Book reader", failed open: the load's error shows the reader's error alert with its reason; Cancel leaves the reader. */
@RunWith(RobolectricTestRunner::class)
class ReaderEventHandlerTest {

    @Test
    fun openFailureShowsErrorAndCancelLeavesReader() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = AppNavigator.from(main).createReaderIntent(Book(id = 7171), false)
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, intent).setup().get()
        val fragment = reader.mainFragment!!.fragments()[0] as BookReaderFragment
        OpenErrorLambda(fragment.viewModel).invoke(IllegalStateException("Book file missing"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Book file missing", (dialog.findViewById<android.widget.TextView>(android.R.id.message))?.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reader.isFinishing)
    }
}
