/*
 * Container for the search suggestion list that inflates its layout and picks the list layout from
 * the device type. Suggestion and clear clicks reach clickedListener through
 * SuggestionsListenerAdapter.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import app.publications4.SearchSuggestionsSpanLookup
import io.reactivex.disposables.CompositeDisposable

class SearchSuggestionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val defaultOffset = 0
    }

    /**
     * Implemented by whoever sets clickedListener; it receives the tapped suggestion's name,
     * whether it was a recent entry, and taps on clear.
     */
    interface SuggestionListener {
        fun onSuggestionClicked(name: String, isRecent: Boolean)
        fun onClearClicked()
    }

    lateinit var itemsRecycler: RecyclerView

    private val disposables = CompositeDisposable()

    /**
     * Stays null until a caller sets it; clicks are ignored until then.
     */
    var clickedListener: SuggestionListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.search_suggestions_list_view, this)
        if (view != null) {
            itemsRecycler = view.findViewById(R.id.search_suggestions_items_view)

            // Removes decorations left from the layout so none stack on the list.
            while (itemsRecycler.itemDecorationCount > 0) {
                itemsRecycler.removeItemDecorationAt(0)
            }
            val isTablet = DisplayUtils.isTablet()
            // Tablets get a two-column grid whose spans come from SearchSuggestionsSpanLookup;
            // other devices get a single vertical list.
            itemsRecycler.layoutManager = if (isTablet) {
                GridLayoutManager(context, 2).apply {
                    spanSizeLookup = SearchSuggestionsSpanLookup(this@SearchSuggestionsView)
                }
            } else {
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }
}
