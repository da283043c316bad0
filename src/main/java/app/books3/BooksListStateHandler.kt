/*
 * Drives the fragment's more-books section from a list-of-groups Resource. Loading shows the
 * progress bar and hides the list. Success swaps the adapter's items and redraws the whole list,
 * and Error hides the bar and shows a short toast; other states are ignored.
 */
package app.books3

import android.view.View
import android.widget.Toast
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BooksListAdapter
import app.books2.BookGroup
import app.access.Resource

class BooksListStateHandler(private val fragment: BookDetailsFragment) :
    Function1<Resource<List<BookGroup>>, Unit> {
    override fun invoke(it: Resource<List<BookGroup>>) {
        when (it) {
            is Resource.Loading -> {
                fragment.moreBooksProgressBar?.visibility = View.VISIBLE
                fragment.moreBooksRecyclerView?.visibility = View.GONE
            }
            is Resource.Success -> {
                val adapter = fragment.moreBooksRecyclerView?.adapter
                // BookDetailsStateHandler installs this adapter; until it does, the data is
                // dropped, though visibility still changes.
                if (adapter is BooksListAdapter) {
                    adapter.items = it.data
                    adapter.notifyDataSetChanged()
                }
                fragment.moreBooksProgressBar?.visibility = View.GONE
                fragment.moreBooksRecyclerView?.visibility = View.VISIBLE
            }
            is Resource.Error -> {
                fragment.moreBooksProgressBar?.visibility = View.GONE
                Toast.makeText(fragment.requireContext(), it.message, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }
}
