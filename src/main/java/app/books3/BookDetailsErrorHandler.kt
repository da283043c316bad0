/*
 * Handles a failed related-books load by posting a retryable Resource.Error with a localized
 * message to the view model's relatedBooks, then logging the throwable's message.
 */
package app.books3

import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import logging.Logger
import app.access.Resource

class BookDetailsErrorHandler(private val viewModel: BookDetailsViewModel) :
    Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        viewModel.relatedBooks.postValue(
            Resource.Error(
                message = AppContainer.instance()
                    .appContext.getString(R.string.books_details_get_more_error_message),
                retryable = true
            )
        )
        Logger.tag("BookDetailsViewModel")
        // A throwable without a message logs an empty string.
        Logger.error(it.message.orEmpty())
    }
}
