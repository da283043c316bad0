/*
 * Runs one of several background jobs as a Callable, chosen by tag, with its input passed as an
 * untyped arg that each branch casts, so a mismatched arg throws ClassCastException. Tags 0 to 2
 * list library books, rebuild a view model's item list, or load a service's catalog; any other tag
 * builds article items from a pager's provider.
 */
package app.library.sync

import app.article3.RadioArticlePager
import catalog.CatalogManager
import app.homefeed.CollectionFeedSource
import bookitems.MyLibraryBookItem as MyLibraryBook
import app.publications3.ArticleOrderComparator
import app.publications3.MyLibraryViewModel
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class LibraryTask(
    private val tag: Int,
    private val arg: Any
) : Callable<Any> {

    override fun call(): Any = when (tag) {
        0 -> {
            val item = arg as LibraryCatalogSession
            item.myLibraryCatalog.copyItems()
                .filterIsInstance<MyLibraryBook>()
        }

        1 -> {
            val model = arg as MyLibraryViewModel
            model.items.clear()
            model.pendingBooks.clear()

            // Both model lists were just emptied; a null selectedCid keeps every item, otherwise
            // only items with that cid, and the result is then sorted.
            model.myLibraryCatalog.copyItems()
                .filter { model.selectedCid == null || it.cid == model.selectedCid }
                .sortedWith(ArticleOrderComparator<Any>())
        }

        2 -> {
            val service = arg as Service
            CatalogManager.obtainCatalog(service, false).loadCatalog()
        }

        else -> {
            val task = arg as RadioArticlePager
            task.provider.let { provider ->
                with(task) { provider.getItems().toArticleItems(
                    provider !is CollectionFeedSource
                ) }
            }
        }
    }
}
