package app.actions2

import android.view.View
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.hc.R

/**
 * Click listener chosen by kind. Kind 1 (the only one used): "see all" of the featured books row
 * of a BooksListItemView opens the featured books list.
 */
class IndexedClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            else -> {
                val itemView = target as BooksListItemView
                itemView.listener?.onFilterChanged(
                    createBooksFilter(
                        itemView.context.getString(R.string.featured),
                        NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED)
                    )
                )
            }
        }
    }
}
