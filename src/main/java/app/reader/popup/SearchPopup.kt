/*
 * Hosts the in-book search: a SearchView whose text changes are debounced into onQuery calls, and
 * a RecyclerView whose BookSearchAdapter lists results and reports a tapped one through
 * onResultSelected. The list is filled from outside through resultsView, as SearchResultsObserver
 * does. On dismiss the owner gets the list's scroll offset and whether to restore the scroll
 * position, which is false only after a result was picked.
 */
package app.reader.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.model.BookSearchEntity
import app.book.model.BookSearchResult
import app.books.adapters.BookSearchAdapter
import app.paging2.PageCountCalculator
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.SearchView
import android.view.ContextThemeWrapper as ReaderActivity
import display.DisplayUtils

class SearchPopup(context: ReaderActivity, pageCalculator: PageCountCalculator) : PopupWindow(context) {

    interface SearchPopupListener {
        fun onQuery(query: String)
        fun onResultSelected(searchEntity: BookSearchEntity, result: BookSearchResult?)
        fun onDismissed(scrollOffset: Int, scrollRestored: Boolean)
    }

    /**
     * searchRunnable always holds the last posted runnable so the next change can cancel it.
     */
    private val handler = Handler()
    private var searchRunnable: Runnable = Runnable { }
    private val searchView: SearchView
    val resultsView: RecyclerView
    var listener: SearchPopupListener? = null
    private val textWatcher: SearchView.SearchListener
    private var scrollRestored = true

    init {
        // These locals only drive the back icon; the local isFocusable shadows the window
        // property, which is why window focus is set through this below.
        val isFocusable = !DisplayUtils.isTablet
        val canGoBack = !DisplayUtils.isTablet
        contentView = LayoutInflater.from(context).inflate(R.layout.book_search_popup, null)
        val screenSize = DisplayUtils.getScreenSize(context)
        val minWidth = context.resources.getDimension(R.dimen.book_reader_search_popup_width).toInt()
        width = if (minWidth > screenSize.x) screenSize.x else minWidth
        height = context.resources.getDimension(R.dimen.book_reader_search_popup_height).toInt()
        this.isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        searchView = contentView.findViewById(R.id.search)
        resultsView = contentView.findViewById(R.id.recycler_view)

        textWatcher = object : SearchView.SearchListener {
            override fun onQueryChanged(query: String) {
                // Each change cancels the pending query and schedules a new one 500 ms later, so
                // typing "a" then "b" within half a second sends only "ab". A query still pending
                // after dismiss finds the listener null and does nothing.
                handler.removeCallbacks(searchRunnable)
                searchRunnable = Runnable { listener?.onQuery(query) }
                handler.postDelayed(searchRunnable, 500)
            }

            override fun onBackClicked() {
            }

            // Submitting clears the listed results by setting an empty BookSearchResult.
            override fun onSearchSubmitted() {
                val searchAdapter = resultsView.adapter as BookSearchAdapter
                searchAdapter.results = BookSearchResult()
                searchAdapter.notifyDataSetChanged()
            }
        }

        searchView.setHint(R.string.book_reader_search_hint)
        searchView.setShowBackIcon(isFocusable)
        searchView.setForceShowBackIcon(canGoBack)
        searchView.setListener(textWatcher)
        searchView.setMagIconClickListener { dismiss() }
        searchView.requestSearchFocus()

        resultsView.layoutManager = LinearLayoutManager(resultsView.context, LinearLayoutManager.VERTICAL, false)
        val searchAdapter = BookSearchAdapter(pageCalculator)
        searchAdapter.listener = object : BookSearchAdapter.SearchResultListener {
            override fun onItemClick(searchEntity: BookSearchEntity) {
                // Cleared before dismiss so onDismissed reports that the scroll position is not to
                // be restored; the adapter's current results go with the chosen entity.
                scrollRestored = false
                listener?.onResultSelected(searchEntity, (resultsView.adapter as BookSearchAdapter).results)
                dismiss()
            }
        }
        resultsView.adapter = searchAdapter
    }

    override fun dismiss() {
        super.dismiss()

        // The offset is read after the window closes but before the listener is cleared.
        listener?.onDismissed(resultsView.computeVerticalScrollOffset(), scrollRestored)
        listener = null
    }

    override fun showAsDropDown(anchor: View) {
        // Tablets pin the popup to the top end of the anchor's window and phones centre it, both
        // shifted by the offset dimensions.
        val gravity = if (DisplayUtils.isTablet) Gravity.TOP or Gravity.END else Gravity.CENTER
        super.showAtLocation(anchor,
            gravity,
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_x),
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_y))
    }
}
