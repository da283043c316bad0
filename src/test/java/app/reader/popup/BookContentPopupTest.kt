/*
 * Checks the reader's contents popup. The test hands the reader fragment a one-chapter publication
 * whose tocPositionList starts the chapter at position 60 and fills the view model's contents from
 * the same chapter link. It then taps the reader container and the contents button. It takes
 * Robolectric's latest popup window, finds the chapter's row, and checks that the row shows page
 * 3. Finally it clicks the row and checks that both the popup and the controls are gone.
 */
package app.reader.popup

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.books2.Book
import app.nav.AppNavigator
import app.reader.BookReaderFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import com.evsanor.pressreader.android.publications.books.view.BookLinkView
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator
import io.jalbetix.androidsdk.publication.Metadata
import io.jalbetix.androidsdk.publication.NonLocalized
import io.jalbetix.androidsdk.publication.Publication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job "Book contents": the reader's contents button lists the chapters with the page each starts on (the engine's
 * tocPositionList); choosing one closes the popup and the controls.
 */
@RunWith(RobolectricTestRunner::class)
class BookContentPopupTest {

    /**
     * This is a depth-first search in child order. It returns the first TextView whose text
     * contains the string and returns null when none does. Because it matches substrings, a longer
     * title that contains the text would also match.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString().contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun contentsListChaptersAndChoiceClosesPopup() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val book = Book(title = "Tiny Book", id = 6161)
        val intent = AppNavigator.from(main).createReaderIntent(book, false)
        val reader = Robolectric.buildActivity(BookReaderActivity::class.java, intent).setup().get()
        val fragment = reader.mainFragment!!.fragments()[0] as BookReaderFragment
        val chapter = Link(href = "OEBPS/ch1.xhtml", title = "Chapter One")
        // What the reader holds once the engine has handed over the opened book (PublicationLoadedHandler).
        // Position 60 at the default 20 positions a page is page 3.
        fragment.publication = Publication(Metadata(NonLocalized("Tiny Book")), emptyList(), listOf(chapter), toc = listOf(chapter),
            tocPositionList = listOf(Locator(href = "OEBPS/ch1.xhtml", locations = Location(position = 60))))
        fragment.viewModel.book = book
        // The same link is given as the publication's toc and as the view model's contents, so the
        // row's title and its page come from one chapter.
        fragment.viewModel.flattenToc(0, listOf(chapter))
        // The container is tapped before the contents button, as a user opens the controls first;
        // the final check expects those controls to be GONE again.
        fragment.bookReaderContainer!!.performClick()
        fragment.contentButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The latest popup window is whatever the application showed last, so the popup's type is
        // checked before it is used.
        val popup = shadowOf(reader.application).latestPopupWindow
        assertTrue(popup is BookContentPopup && popup.isShowing)
        var row = find(popup.contentView, "Chapter One")
        assertNotNull(row)
        // The title TextView carries no click listener. The loop climbs the parents until one has
        // a listener, and the cast below expects that view to be a BookLinkView.
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        // The page text comes from the chapter's tocPositionList entry, not from its place in the
        // list.
        assertEquals("3", (row as BookLinkView).pageTextView.text.toString())
        row.performClick()
        assertFalse(popup.isShowing)
        assertEquals(View.GONE, fragment.controls!!.visibility)
    }
}
