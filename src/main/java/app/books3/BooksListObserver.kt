/*
 * Renders each books-list result on the catalog fragment. It replaces the adapter's items and
 * updates the loading status while a view exists. It rebinds the toolbar from the result's
 * aggregates. It shows a blocking dialog when a successful load is empty and
 * showPopupOnMissingContent is set.
 */
package app.books3

import android.app.AlertDialog
import app.access.Resource
import app.ui2.updateLoadingStatus
import com.evsanor.pressreader.android.books.BooksCatalogFragment
import com.evsanor.pressreader.android.books.BooksListAdapter
import com.evsanor.pressreader.android.hc.R

class BooksListObserver(
    private val booksFragment: BooksCatalogFragment
) : Function1<Resource<BooksListViewModel.BooksListItemsWithAggregates>, Unit> {
    override fun invoke(result: Resource<BooksListViewModel.BooksListItemsWithAggregates>) {
        // A result without data, such as one that is loading or failed, yields an empty list, so
        // the adapter is cleared rather than left stale.
        val items = result.data?.list.orEmpty()
        (booksFragment.recyclerView?.adapter as? BooksListAdapter)?.let { adapter ->
            adapter.items = items
            // A full refresh, because the whole list is replaced.
            adapter.notifyDataSetChanged()
        }
        // Guarded so the status view is only touched while the fragment's view exists.
        if (booksFragment.view != null) {
            updateLoadingStatus(
                result,
                booksFragment.loadingStatusView,
                booksFragment.getString(R.string.loading_books)
            )
        }
        // Rebinding needs aggregates, a selected filter and a toolbar; if any of them is null, the
        // step is skipped.
        result.data?.aggregates?.let { aggregates ->
            booksFragment.filter?.let { selectedCategory ->
                booksFragment.toolbar2?.let {
                    it.bind(
                        booksFragment.viewModel,
                        selectedCategory,
                        emptyList<Any>(),
                        emptyList<Any>(),
                        aggregates.language.orEmpty(),
                        null,
                        null,
                        null,
                        null,
                        aggregates.category.orEmpty()
                    )
                }
            }
        }
        // Only a successful empty result counts; an empty list from loading or an error never
        // opens the dialog.
        if (result is Resource.Success && items.isEmpty() &&
            booksFragment.showPopupOnMissingContent
        ) {
            // The dialog can't be cancelled, so it is closed only through OK, which opens the
            // profile.
            AlertDialog.Builder(booksFragment.requireActivity())
                .setCancelable(false)
                .setMessage(booksFragment.getString(R.string.deeplink_content_not_found))
                .setPositiveButton(
                    booksFragment.requireActivity().getString(R.string.btn_ok),
                    OpenDialogClickListener(booksFragment)
                )
                .show()
        }
    }
}
