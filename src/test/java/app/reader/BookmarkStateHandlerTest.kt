/*
 * Checks that a reported reading position matching a stored bookmark turns on the reader's
 * fullscreen bookmark image. The test opens the reader for book 4141 from the main activity and
 * saves one bookmark at position 12 through the annotation repository. It then reports positions 9
 * and 12 to the reader fragment. It polls the main looper until the image shows, then checks the
 * image and the view model's loading flag.
 */
package app.reader

import android.os.Looper
import android.view.View
import app.annotations.AnnotationRepository
import app.books2.Book
import app.database.BooksDao
import app.di4.AppContainer
import app.nav.AppNavigator
import app.sync.BookBookmarks
import app.sync.BookSingleBookmark
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import com.google.gson.Gson
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job "Book bookmarks": a reading position inside a stored bookmark turns the reader's bookmark icon on. */
@RunWith(RobolectricTestRunner::class)
class BookmarkStateHandlerTest {

    @Test
    fun positionInStoredBookmarkShowsBookmarkIcon() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val book = Book(id = 4141)
        val intent = AppNavigator.from(main).createReaderIntent(book, false)
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, intent).setup().get()
        // The cast assumes the main fragment's first child is the BookReaderFragment; it throws if
        // it is anything else.
        val fragment = reader.mainFragment!!.fragments()[0] as BookReaderFragment
        // The saved bookmark and the reported positions share one href, so only the position
        // number decides the match.
        fun at(position: Int) = Locator(href = "OEBPS/ch1.xhtml", locations = Location(position = position))
        AnnotationRepository(Gson(), BooksDao(AppContainer.instance().databaseHelper))
            .saveBookmarks(book, BookBookmarks(4141, listOf(BookSingleBookmark("mark", at(12)))))
        // The book goes on the view model before the location change is reported, so the positions
        // are compared with this book's stored bookmark.
        fragment.viewModel.book = book
        // Of the two positions, only 12 equals the saved bookmark.
        fragment.onLocationChanged(listOf(at(9), at(12)))
        // This runs at most 50 rounds with a 100 ms sleep each, about 5 seconds. The sleep gives
        // work off the main looper time to finish, and the loop stops as soon as the image is
        // visible.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (fragment.fullscreenBookmarkImage?.visibility == View.VISIBLE) break
            Thread.sleep(100)
        }
        // The loading flag is expected to still be true once the icon has appeared.
        assertEquals(true, fragment.viewModel.isLoading.value)
        assertEquals(View.VISIBLE, fragment.fullscreenBookmarkImage?.visibility)
    }
}
