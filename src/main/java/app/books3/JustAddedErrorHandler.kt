/*
 * Turns a failed just-added load into a non-retryable Resource.Error with a localized message. It
 * logs the throwable, stores the error in the view model's categoriesResult and returns it as a
 * one-item Single.
 */
package app.books3

import io.reactivex.Single
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import logging.Logger
import app.books2.BookGroup
import app.access.Resource

class JustAddedErrorHandler(private val viewModel: BooksListViewModel) :
    Function1<Throwable, Single<Resource.Error<BookGroup>>> {
    override fun invoke(it: Throwable): Single<Resource.Error<BookGroup>> {
        Logger.tag("BooksListViewModel")
        Logger.error(it.message.orEmpty())
        val result = Resource.Error<BookGroup>(
            message = AppContainer.instance()
                .appContext.getString(R.string.books_catalog_just_added_error_message),
            retryable = false
        )
        viewModel.categoriesResult.value = result
        return Single.just(result)
    }
}
