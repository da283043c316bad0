/*
 * Opens the search screen with a query so that its view model's books repository exists. It then
 * feeds a hand-written JSON answer to a SearchPageParser built on that repository's remote source.
 * The parser is invoked as a function on the parsed JsonElement and returns category rows plus
 * aggregates.
 */
package booksearch

import android.os.Looper
import app.book.repository.DefaultBooksRepository
import app.bookcache.SearchPageParser
import app.nav.AppNavigator
import app.publications2.SearchFragment
import com.evsanor.pressreader.android.MainActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The grouped books search answer, read by the parser of the search screen's books repository: groups with books become
 * category rows named from the category aggregates (empty groups dropped), and the aggregates carry the filter counts.
 */
@RunWith(RobolectricTestRunner::class)
class BookSearchTest {
    @Test
    fun groupedAnswerGivesCategoryRowsAndAggregates() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppNavigator.from(activity).openSearchWithQuery(activity.getMainRouter(), false, "dune")
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.findLastMainFragment() as SearchFragment
        val books = search.viewModel.booksRepository as DefaultBooksRepository
        // Group 11 has two books and the token t1, group 12 has no items, and the last entry is a
        // JSON null. Only group 11 should yield a row, named through the category aggregate with
        // id 11.
        val answer = JsonParser.parseString("""{"meta":{"total":2,"aggregates":{
            "category":[{"id":11,"count":2,"data":{"id":11,"slug":"sci-fi","name":"Science fiction"}},
                        {"id":12,"count":0,"data":{"id":12,"slug":"poetry","name":"Poetry"}}],
            "language":[{"id":"en","count":2,"data":{"alpha2":"en","code":"eng","name":"English"}}]}},
            "groups":[{"id":11,"items":[{"id":5,"title":"Dune"},{"id":6,"title":"Dune Messiah"}],"continuationToken":"t1"},
                      {"id":12,"items":[]}, null]}""")
        val result = SearchPageParser(books.remoteSource)(answer)
        assertEquals(1, result.booksByCategory.size)
        val row = result.booksByCategory[0]
        assertEquals("Science fiction", row.category.name)
        assertEquals(listOf(5, 6), row.books.map { it.id })
        assertEquals("t1", row.continuationToken)
        // The aggregates keep every category, including the zero-count poetry entry that yields no
        // row.
        assertEquals(listOf("sci-fi", "poetry"), result.booksAggregates!!.category!!.map { it.slug })
        assertEquals("English", result.booksAggregates!!.language!![0].name)
        // A top-level array instead of an object gives no rows rather than an error.
        assertEquals(0, SearchPageParser(books.remoteSource)(JsonParser.parseString("[]")).booksByCategory.size)
    }
}
