/*
 * Handles a failed categories request. It logs the error message, posts a localized category error
 * to the view model's categoriesResult and replaces the failure with an error Resource, so the zip
 * in BooksListViewModel still gets a value.
 */
package app.books3

import io.reactivex.Single
import app.access.Resource
import app.books2.BookGroup
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R

class BooksListErrorHandler2(
    val viewModel: BooksListViewModel
) : Function1<Throwable, Single<Resource<BooksListViewModel.BooksListItemsWithAggregates>>> {
    override fun invoke(error: Throwable): Single<Resource<BooksListViewModel.BooksListItemsWithAggregates>> {
        val forest = logging.Logger.DEFAULT
        forest.tag("BooksListViewModel")
        val message = error.message
        // A null message is logged as an empty string.
        forest.e(message ?: "")
        val string = AppContainer.instance().appContext.getString(R.string.books_catalog_category_error_message)
        // postValue is used because this runs upstream of observeOn(mainThread) in the view
        // model's chain, not on the main thread.
        viewModel.categoriesResult.postValue(Resource.Error<BookGroup>(string, false))
        // The message is empty because CombineBooksListsFunction only checks isError on this
        // value; the shown text travels through categoriesResult.
        return Single.just(Resource.Error("", false))
    }
}
