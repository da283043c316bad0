package app.book

import android.app.AlertDialog
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import app.access.NetworkUtils
import app.books2.Book
import app.books2.BookAccessState
import app.books2.Publication2
import app.di4.AppComponent2
import app.di4.AppContainer
import app.di4.ComponentHolderFactory
import app.nav.AppNavigator
import bookitems.MyLibraryBookItem
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** Job "Open a book" from book details' own button while offline: a stored book opens in the reader; a book not in the library, or past its offline window, gets the licence alert. */
@RunWith(RobolectricTestRunner::class)
class OpenBookDispatcherTest {
    private val cm = NetworkUtils.context.getSystemService(ConnectivityManager::class.java)
    private val network: NetworkInfo? = cm.activeNetworkInfo
    private var item: MyLibraryBookItem? = null

    /** The library and the network outlive one test: the stored book goes and the network comes back. */
    @After
    fun restore() {
        item?.let { AppContainer.instance().userRepository.removeItem(it, true) }
        shadowOf(cm).setActiveNetworkInfo(network)
    }

    /** Waits for the reader start, or with [alertExpected] for this activity's licence alert (other alerts, such as the start's offline authorization, can show meanwhile). */
    private fun openOffline(book: Book, store: Boolean, expiry: Date? = null, alertExpected: Boolean = true): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppNavigator.from(activity).openBookDetails(activity.getMainRouter(), book.cid!!)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(cm).setActiveNetworkInfo(null)
        if (store) {
            val opener = (ComponentHolderFactory.component as AppComponent2).mainMenuCoordinator
            item = opener.getOrCreateLibraryBook(book, Publication2(), false).blockingGet()
            expiry?.let { item!!.expirationDate = it }
        }
        val details = activity.findLastMainFragment() as BookDetailsFragment
        details.updateActionButtons(book, BookAccessState.Unknown)
        details.getBookButton!!.performClick()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(activity).peekNextStartedActivityForResult() != null || alertExpected && alert(activity) != null) break
            Thread.sleep(100)
        }
        return activity
    }

    /** This activity's alert: other tests' background work can show alerts in their own activities meanwhile. */
    private fun alert(activity: MainActivity) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { dialog -> generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } &&
            shadowOf(dialog).title.toString() == activity.getString(R.string.books_license_expired_title) }

    @Test
    fun storedBookOpensReaderOffline() {
        val book = Book(id = 5151)
        val started = shadowOf(openOffline(book, true, alertExpected = false)).nextStartedActivityForResult
        assertEquals(BookReaderActivity::class.java.name, started.intent.component?.className)
        assertEquals(10001, started.requestCode)
        assertEquals(book, started.intent.getSerializableExtra("book"))
    }

    @Test
    fun bookNotInLibraryGetsLicenceAlertOffline() {
        val activity = openOffline(Book(id = 5252), false)
        val dialog = alert(activity)
        assertNotNull(dialog)
        assertEquals(activity.getString(R.string.books_license_expired_title), shadowOf(dialog).title.toString())
    }

    @Test
    fun storedBookPastOfflineWindowGetsLicenceAlert() {
        val activity = openOffline(Book(id = 5353), true, Date(System.currentTimeMillis() - 86_400_000L))
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())
        assertEquals(activity.getString(R.string.books_license_expired_title), shadowOf(alert(activity)).title.toString())
    }
}
