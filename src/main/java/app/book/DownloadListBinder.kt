/*
 * Draws a Resource of issue settings onto a DownloadedView. On success, an empty list shows the
 * placeholder, and any other list fills the thumbnail adapter and shows the recycler. On loading,
 * only the progress bar is shown. Every other state leaves the view unchanged.
 */
package app.book

import app.access.Resource
import app.library.MyLibraryItem
import app.ui.support.hide
import app.ui.support.show
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.evsanor.pressreader.android.mylibrary.DownloadedView

internal class DownloadListBinder(private val view: DownloadedView) : Function1<Resource<List<app.access.IssueSettings>>, Unit> {
    override fun invoke(resource: Resource<List<app.access.IssueSettings>>) {
        when (resource) {
            is Resource.Success -> {
                // Null data counts as an empty list, so a successful load with no data shows the
                // placeholder.
                val list = resource.data ?: emptyList()
                with(view) {
                    if (list.isEmpty()) {
                        placeholderView?.isVisible = true
                        recyclerView?.isGone = true
                    } else {
                        // If the adapter is not a ThumbnailAdapter, no items are set, but the
                        // recycler is still made visible below.
                        val recyclerAdapter = recyclerView?.adapter
                        (recyclerAdapter as? DownloadedView.ThumbnailAdapter)?.apply {
                            items = list
                            // The whole item list is replaced, so every row is refreshed, not just
                            // the changed ones.
                            notifyDataSetChanged()
                        }
                        placeholderView?.isGone = true
                        recyclerView?.isVisible = true
                    }
                    // Runs after both success branches, so the spinner from the loading state is
                    // always cleared on success.
                    progressBar?.hide()
                }
            }
            is Resource.Loading -> {
                with(view) {
                    progressBar?.show()
                    placeholderView?.hide()
                    recyclerView?.hide()
                }
            }
            else -> {}
        }
    }
}
