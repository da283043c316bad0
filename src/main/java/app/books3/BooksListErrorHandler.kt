/*
 * Handles a books list failure in two steps. It logs the message under the list tag. It then posts
 * a global catalog error resource, with its flag set to true, to the view model's books result.
 */
package app.books3

import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R
import app.access.Resource
import logging.Logger

class BooksListErrorHandler(private val viewModel: BooksListViewModel) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        val it = p1
        Logger.tag("BooksListViewModel")
        Logger.error(it.message ?: "")
        viewModel.booksResult.postValue(
                Resource.Error(
                    AppContainer.instance().appContext.getString(R.string.books_catalog_global_error_message),
                    true
                )
        )
    }

}
