package app.books3

import android.view.View
import app.books2.BookGroup
import app.publications5.LanguageAdapter
import catalog.Language
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter

// One listener class shared by several click handlers; kind selects which one runs.
class CatalogClickListener(
    val kind: Int,
    val owner: Any,
    val payload: Any
) : View.OnClickListener {
    /**
     * The casts depend on kind: 0 needs a BooksListItemView owner and a CategoryBooksGroup
     * payload, and any other value needs a LanguageAdapter and a Language (kind 1, a tab click of
     * another version, is in CatalogClickListenerOtherBranches, out of the build). A mismatch
     * throws ClassCastException on click.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val view = owner as BooksListItemView
                val category = payload as BookGroup.CategoryBooksGroup
                val listener = view.listener
                // With no listener attached the click is ignored.
                if (listener != null) {
                    val bookCategory = category.category
                    listener.onFilterChanged(
                        createBooksFilter(
                            bookCategory.name,
                            NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.ALL, bookCategory.id)
                        )
                    )
                }
            }
            else -> {
                val adapter = owner as LanguageAdapter
                val theLanguage = payload as Language
                val listener = adapter.listener
                if (listener != null) {
                    listener.onLanguageClick(theLanguage, adapter.filter)
                }
            }
        }
    }
}
