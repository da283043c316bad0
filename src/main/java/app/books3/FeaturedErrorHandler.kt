/*
 * Recovers from a featured catalog failure. It logs the message, stores a featured error resource
 * in the view model's categories result, and returns the same error wrapped in a Single. As a
 * result the stream emits that error as a value and does not terminate with the throwable.
 */
package app.books3

import app.di4.AppContainer
import app.books2.BookGroup
import com.evsanor.pressreader.android.hc.R
import app.access.Resource
import io.reactivex.Single
import logging.Logger

class FeaturedErrorHandler(private val viewModel: BooksListViewModel) :
    Function1<Throwable, Single<Resource<BookGroup>>> {
    override fun invoke(p1: Throwable): Single<Resource<BookGroup>> {
        val it = p1
        Logger.tag("BooksListViewModel")
        Logger.error(it.message ?: "")
        val error = Resource.Error<BookGroup>(
            AppContainer.instance().appContext.getString(R.string.books_catalog_featured_error_message),
            false
        )
        viewModel.categoriesResult.value = error
        return Single.just(error)
    }
}
