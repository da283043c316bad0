/*
 * Checks that SearchPopup passes a query to its listener only after 500 ms with no new text. The
 * test types two texts 300 ms apart and moves the main looper's virtual clock to just before and
 * exactly at the 500 ms mark. It records every query the listener receives.
 */
package app.reader.popup

import android.os.Looper
import android.widget.EditText
import app.book.model.BookSearchEntity
import app.book.model.BookSearchResult
import app.books2.Book
import app.di4.AppContainer
import app.nav.AppNavigator
import app.paging2.PageCountCalculator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job "Search in book": the reader's search panel hands a query on only once typing has paused for 500 ms. */
@RunWith(RobolectricTestRunner::class)
class SearchPopupTest {

    @Test
    fun queryIsSentOnlyAfterTypingPauses() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = AppNavigator.from(main).createReaderIntent(Book(id = 8181), false)
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, intent).setup().get()
        val queries = mutableListOf<String>()
        val popup = SearchPopup(reader, PageCountCalculator(AppContainer.instance().appConfiguration()))
        popup.listener = object : SearchPopup.SearchPopupListener {
            override fun onQuery(query: String) { queries += query }
            override fun onResultSelected(searchEntity: BookSearchEntity, result: BookSearchResult?) {}
            override fun onDismissed(scrollOffset: Int, scrollRestored: Boolean) {}
        }
        val edit = popup.contentView.findViewById<EditText>(R.id.et_search_view)
        // idleFor advances the paused looper's clock and runs only what is due by then, so the
        // timings are exact and need no real sleep.
        val looper = shadowOf(Looper.getMainLooper())
        edit.setText("nig")
        looper.idleFor(Duration.ofMillis(300))
        // The second text comes before the 500 ms are up, so the pending query for "nig" never
        // goes out.
        edit.setText("night")
        // At this point 799 ms have passed since "nig" but only 499 ms since "night". An empty
        // list shows that the first query was dropped and the second is not yet due.
        looper.idleFor(Duration.ofMillis(499))
        assertEquals(emptyList<String>(), queries)
        // The one extra millisecond reaches 500 ms after the last change, and exactly one query
        // carrying the latest text is sent.
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("night"), queries)
    }
}
