/*
 * A full-screen overlay panel that shows a titled vertical list of filter choices and reports a
 * close through FilterListener. init inflates the layout, makes the panel fill its parent, wires
 * the close icon and the background to onFilterClosed, and gives the list a vertical layout
 * manager. showFilter then sets the title and chooses the list dividers. The list adapter is not
 * set in this class.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books2.Category as BooksCategory
import catalog.Category
import catalog.Country
import catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.Region
import app.di4.AppContainer
import display.DisplayUtils
import decoration.DividerDecoration

class PublicationsFilterView(
        context: Context,
        attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var listener: FilterListener? = null
    /**
     * This is set in init from the inflated layout. If no view with that id is found it stays
     * null, and isContainerWrapped then returns true.
     */
    var container: ViewGroup? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.publications_filter_view, this)
                ?.run {
                    container = findViewById(R.id.publications_filter_view_container)
                    val background = findViewById<View>(R.id.publications_filter_view_background)
                    // The run receiver is the view returned by inflate, which is this view itself
                    // because a root was passed. So these are the panel's own layout params.
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    findViewById<View>(R.id.close_icon).setOnClickListener {
                        listener?.onFilterClosed()
                    }
                    // A tap on the background closes the filter in the same way as the close icon.
                    // The safe call skips the listener if the view was not found.
                    background?.setOnClickListener { listener?.onFilterClosed() }
                    findViewById<RecyclerView>(R.id.publications_filter_items_view)
                            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                }
    }

    fun showFilter(title: String?, divider: DividerDecoration?) {
        findViewById<TextView>(R.id.title).text = title
        findViewById<RecyclerView>(R.id.publications_filter_items_view).run {
            // Only the decoration at index 0 is removed before new ones are added.
            if (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            // The passed divider is added only on devices that are not tablets.
            if (divider != null && !DisplayUtils.isTablet()) {
                addItemDecoration(divider)
            }

            // When the configuration enables list dividers and a divider was passed, an extra
            // colorDivider DividerDecoration is added on any device type. On a phone, both
            // decorations can then be present.
            if (divider != null && AppContainer.instance().configuration().isListDividerEnabled()) {
                addItemDecoration(
                    DividerDecoration(
                        context,
                        resources.getColor(R.color.colorDivider),
                        35.0f
                    )
                )
            }
        }
    }

    /**
     * This interface has callbacks for each kind of filter choice and one for closing. In this
     * file only onFilterClosed is ever invoked.
     */
    interface FilterListener {

        fun onRegionSelected(region: Region)
        fun onPublicationSelected(filterItem: Category, newspaperFilter: NewspaperFilter)

        fun onSectionSelected(filterItem: Language, newspaperFilter: NewspaperFilter)
        fun onGroupSelected(filterItem: Country, newspaperFilter: NewspaperFilter)

        fun onFilterClosed()

        fun onItemSelected(filterItem: BooksCategory, newspaperFilter: NewspaperFilter)
    }

    // true unless the container fills the parent in either direction
    fun isContainerWrapped() =
        (container?.layoutParams?.width != ViewGroup.LayoutParams.MATCH_PARENT)
                && (container?.layoutParams?.height != ViewGroup.LayoutParams.MATCH_PARENT)
}
