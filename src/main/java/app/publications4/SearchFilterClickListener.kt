package app.publications4

import android.view.View
import app.feed.cards.SectionHeaderViewHolder
import app.books2.Category as BookCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import feedui.HomeFeedCallbacks
import app.catalog.filterpopup.FilterSelectionArgs
import hub.items.SearchSectionItem
import app.publications.hub.ViewModelSource

/**
 * Click listener shared by two call sites, chosen by [kind]:
 * 0 opens the book category filter popup, any other value forwards a section header click.
 */
class SearchFilterClickListener(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // Casts throw ClassCastException if the arguments don't match kind 0: a
                // ViewModelSource, a NewspaperFilter, then a list.
                val model = first as ViewModelSource
                val selected = second as NewspaperFilter
                @Suppress("UNCHECKED_CAST")
                val bookCategories = third as MutableList<BookCategory>
                // v must be non-null, since v!! throws otherwise.
                model.observeState().setValue(FilterSelectionArgs(selected, bookCategories, v!!))
                model.observeState().setValue(null)
            }
            else -> {
                // Any other kind needs HomeFeedCallbacks, a SearchSectionItem.SearchSectionType and a
                // SectionHeaderViewHolder, in that order.
                val listener = first as HomeFeedCallbacks
                val type = second as SearchSectionItem.SearchSectionType
                val holder = third as SectionHeaderViewHolder
                listener.onSectionClick(type, holder.section)
            }
        }
    }
}
