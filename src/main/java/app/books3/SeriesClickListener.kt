/*
 * Opens the publications list for one book series. It builds an ALL books filter restricted to the
 * given series id and titled with the given title, then navigates with the details fragment's
 * router and router context, passing false for both trailing flags.
 */
package app.books3

import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import app.nav.AppNavigator

class SeriesClickListener(private val title : kotlin.String, private val serieId : kotlin.Int, private val target : BookDetailsFragment) : android.view.View.OnClickListener {
    override fun onClick(it : android.view.View){
        val widgetTitle = title
        val filter = createBooksFilter(widgetTitle, NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.ALL, seriesId = serieId))
        AppNavigator.openPublicationsList(target.router, target.routerContext, filter, false, false)
    }
}
