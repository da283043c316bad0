package app.books3

import app.access.Resource
import app.books2.BookGroup
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R

class BooksListErrorHandler2(
    val viewModel: BooksListViewModel
) : Function1<Throwable, yw.s_2<Resource<BooksListViewModel.BooksListItemsWithAggregates>>> {
    override fun invoke(error: Throwable): yw.s_2<Resource<BooksListViewModel.BooksListItemsWithAggregates>> {
        val forest = logging.Logger.DEFAULT
        forest.tag("BooksListViewModel")
        val message = error.message
        forest.e(message ?: "")
        // The user-facing message goes to categoriesResult. The Error returned to the combined
        // list carries an empty message.
        val string = AppContainer.get().context.getString(R.string.books_catalog_category_error_message)
        viewModel.categoriesResult.l(Resource.Error<BookGroup>(string, false))
        return yw.s_2.i(Resource.Error("", false))
    }
}
