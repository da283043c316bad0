/*
 * For each search hit, adds a navigator highlight from the hit's relative position to that
 * position plus the query length, then clears the selection. For example, position 120 with query
 * "sea" spans 120 to 123. If the navigator is null, hits are skipped.
 */
package app.reader

import androidx.core.content.ContextCompat
import app.book.model.BookSearchResult
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator
import com.evsanor.pressreader.android.hc.R

class HighlightHandler(val h: BookReaderFragment) : Function1<BookSearchResult, Unit> {
    override fun invoke(e: BookSearchResult) {
        for (result in e.result) {
            val from = Locator(result.href,
                    locations = Location(position = result.searchQueryRelativePosition))
            val to = Locator(result.href,
                    locations = Location(position = result.searchQueryRelativePosition + e.query.length))
            // The color is looked up again for every hit, and each highlight is keyed by the hit's
            // id.
            val color = ContextCompat.getColor(h.requireActivity(), R.color.highlight_link)
            // Drops the alpha channel: "#RRGGBB"
            val hexColor = "#" + Integer.toHexString(color).substring(2)
            h.navigator?.let {
                it.addHighlight(result.id, from, to, hexColor)
                it.clearSelection()
            }
        }
    }
}
