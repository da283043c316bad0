/*
 * Routes a click to one of six actions, chosen by the type code, and casts two untyped parameters
 * in each branch. The actions list a contributor's books, open the blog in a browser, buy a
 * bundle, report a country choice, show an article gallery, or switch a calendar view type. A type
 * code paired with mismatched parameters throws ClassCastException at click time.
 */
package app.books3

import app.reader2.Article2
import app.books2.BookContributor
import catalog.Country
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.view.CalendarView
import app.publications5.CountryAdapter
import app.nav.AppNavigator
import app.nav.MainNavigationTabs
import velmelio.VelmeLioFragment

class ViewClickListener(private val type : Int, private val param1 : Any?, private val param2 : Any?) : android.view.View.OnClickListener {
    override fun onClick(it : android.view.View){
        when (type) {
            0 -> {
                val contributor = (param1 as BookContributor)
                val bookDetailsFragment = (param2 as BookDetailsFragment)
                // The filter is titled with the contributor's name and limited to that contributor
                // id with role code A01.
                val filter = createBooksFilter(
                    contributor.name,
                    NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.ALL, contributorRole = "A01", contributorId = contributor.id)
                )
                AppNavigator.openPublicationsList(bookDetailsFragment.router, bookDetailsFragment.routerContext, filter, false, false)
            }
            1 -> {
                val tabs = (param1 as MainNavigationTabs)
                // This branch alone accepts a null second parameter. With no router fragment, a
                // null activity is passed to the browser launcher.
                val routerFragment = (param2 as RouterFragment?)
                val activity = routerFragment?.activity
                // The blog URL is read from a string resource through the session's context.
                val url = tabs.userSession.context.getString(R.string.url_blog)
                AppNavigator.launchExternalBrowser(activity, url)
            }
            2 -> {
                val fragment = (param1 as VelmeLioFragment)
                val item = (param2 as BundleProduct)
                fragment.getViewModel().startBundlePurchase(item)
            }
            3 -> {
                val countryAdapter = (param1 as CountryAdapter)
                val country = (param2 as Country)
                val countrySelectionListener = countryAdapter.listener
                // If the adapter has no listener, the click does nothing; the adapter's filter
                // goes along with the country.
                countrySelectionListener?.onCountryClick(country, countryAdapter.filter)
            }
            4 -> {
                val detailsView = (param1 as ArticleDetailsView)
                val article = (param2 as Article2)
                detailsView.showGallery(article)
            }
            else -> {
                val calendarView = (param1 as CalendarView)
                calendarView.setViewType((param2 as CalendarView.ViewType), -1)
            }
        }
    }
}
