/*
 * A cover item whose cover source and reader launcher come from the hub adapter's readerHelper and
 * openBookHelper. On binding it does not draw anything; it opens the book page for the publication
 * instead.
 */
package app.publications5

import android.content.Context
import android.os.Bundle
import android.view.View
import book.BookOpener as OpenBookHelper
import app.books2.Book
import app.di4.AppContainer
import app.nav.AppNavigator.RouterFragmentLookup
import catalog2.Catalog
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter
import newspaper.RoundedCover

class OpenBookThumbnailItem(
    adapter: HubItemViewAdapter,
    val publication: Book,
    subscription: io.reactivex.disposables.CompositeDisposable,
    width: Int,
    height: Int
) : RoundedCover(publication, subscription, "", width, height) {

    val options: OpenBookHelper? = adapter.openBookHelper

    val itemInfo: Catalog? = adapter.readerHelper

    override fun getCoverSource(): Catalog? = itemInfo

    override fun getReaderLauncher(): OpenBookHelper? = options

    /**
     * The publication's cid goes into the arguments under "book_id", and profileProvider opens the
     * book page in the router fragment found for the context.
     */
    override fun bindView(context: Context?, view: View, needCleanView: Boolean) {
        val args = Bundle()
        args.putString("book_id", publication.cid)
        AppContainer.instance.profileProvider.openBookPage(RouterFragmentLookup.getRouterFragment(context), args)
    }
}
