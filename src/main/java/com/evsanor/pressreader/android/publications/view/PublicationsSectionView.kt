package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.publications4.PublicationsSectionScrollListener
import app.publications5.BaseNewspaperAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.NewspaperItemFactory
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.disposables.CompositeDisposable

/**
 * A horizontally scrolled section of publication covers: [bindPublications] builds the cover
 * adapter (from [createAdapter]) for the given rows, restores the scroll state and tells
 * [listener]; scrolling near the end asks the listener for more.
 */
open class PublicationsSectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface Listener {
        fun onSectionBound(sectionView: PublicationsSectionView)
        fun onLoadMore(sectionView: PublicationsSectionView) {}
    }

    var listener: Listener? = null
    var haveIssues = false
    val subscription = CompositeDisposable()
    val itemsRecycler: RecyclerView

    val recyclerState: Parcelable?
        get() = itemsRecycler.layoutManager?.onSaveInstanceState()

    init {
        orientation = VERTICAL
        val layoutId = getLayoutId()
        if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, this)
        itemsRecycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            clipToPadding = false
        }
        addView(itemsRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        itemsRecycler.addOnScrollListener(PublicationsSectionScrollListener(this))
    }

    /** A layout shown above the covers; 0 for none. */
    open fun getLayoutId(): Int = 0

    open fun getCellWidth(): Int = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)

    open fun getCellHeight(): Int = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)

    open fun getCellSpacing(): Int = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    open fun createPageSize(width: Int, height: Int): Point = Point(width, height)

    open fun createSectionModel(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseNewspaperAdapter =
        NewspaperItemFactory(pageSize, mode, subscription, baseUrl)

    open fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): BaseNewspaperAdapter =
        createSectionModel(baseUrl, pageSize, mode)

    fun bindPublications(items: List<HubItemView<*>>, query: String?, state: Parcelable?, mode: NewspaperFilter.Mode) {
        val adapter = createAdapter("", createPageSize(getCellWidth(), getCellHeight()), mode)
        adapter.query = query
        adapter.haveIssues = haveIssues
        itemsRecycler.adapter = adapter
        adapter.submitList(items)
        if (state != null) itemsRecycler.layoutManager?.onRestoreInstanceState(state)
        listener?.onSectionBound(this)
    }
}
