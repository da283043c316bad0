/*
 * A horizontal strip of page images for one issue, built on a RecyclerView. loadIssue either finds
 * the issue in the local library and installs an IssuePagesAdapter, or sends an IssueInfo request
 * on an IO thread and passes the result to IssueInfoHandler along with the presenter. Both
 * adapters extend BasePagesAdapter, which builds each cell, copies the selected pages when the
 * adapter is created, and wires page clicks. IssuePagesAdapter renders pages through an Rx Single,
 * while ThumbnailAdapter loads URLs with Glide. Render subscriptions are kept in this view's
 * disposables, and network subscriptions in the presenter's.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hc.R
import app.ui2.BaseViewHolder
import app.ui2.SelectionClickListener as ItemClickListener
import app.ui2.PageRenderer
import app.ui2.RecyclingAdapter
import app.di4.AppContainer
import java.util.HashSet
import app.book.repository.CallbackConsumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import display.DisplayUtils
import app.billing.tasks.ServiceHolder
import functions.Defaults
import app.authorization.ConsumerAdapter as ValueMapper
import app.library.MyLibraryItem
import io.reactivex.internal.operators.single.SingleFromCallable
import display.DisplayUtils as ImageSizer
import app.glide.GlideAppModule
import contract.PagesContract
import presenter.IssueInfoHandler
import presenter.PagesPresenter
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.disposables.CompositeDisposable

open class PagesView(context: Context, attrs: AttributeSet) : RecyclerViewEx(context, attrs), PagesContract {

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
    }

    private val presenter: PagesPresenter

    /**
     * Lays pages out left to right in a single row, not reversed.
     */
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * Collects one render subscription for each IssuePagesAdapter bind, so the bitmap work can be
     * disposed together.
     */
    private val disposables = CompositeDisposable()
    private var loadPending = false
    /**
     * Holds 1-based page numbers. Each adapter copies them once, when it is constructed, so assign
     * this before installing an adapter.
     */
    var selectedPages: Set<Int>? = null
    var listener: OnPagesSelectedListener? = null

    /** The selected pages (1-based) that androidx.activity.b_2 scrolls to; showPage takes a 0-based position. */
    val pageNumbers: Set<Int> get() = selectedPages ?: emptySet()
    fun showPage(index: Int) = scrollToPosition(index)

    /**
     * Both side paddings are fixed at 8dp whatever padding the layout XML sets, because the
     * getters are overridden.
     */
    override fun getPaddingLeft() = DisplayUtils.dpToPx(8)
    override fun getPaddingRight() = DisplayUtils.dpToPx(8)

    init {
        setLayoutManager(layoutManager)
        presenter = PagesPresenter(this)
    }

    fun loadIssue(issueId: String) {
        val issue = AppContainer.instance().myLibrary().findIssue(issueId)
        if (issue != null) {
            val view = presenter.view as PagesView
            // Posting puts the adapter swap on the UI thread's queue, so it runs after the current
            // work even if loadIssue is called before layout.
            view.post { view.adapter = view.IssuePagesAdapter(issue) }
        } else {
            // The issue is not in the library, so its info is requested from the server
            val service: Service = ServiceHolder.current()
            val request = ApiRequest(service, "IssueInfo/GetIssueInfo/")
            request.addParam("issue", issueId)
            // subscribeOn moves the request's work onto the IO scheduler.
            val single = request.execute().subscribeOn(Schedulers.io())
            val handler = IssueInfoHandler(presenter, issueId)
            val mapper = ValueMapper(16, handler)
            // Request errors go to the shared Defaults.ERROR_CONSUMER instead of the handler.
            val observer = ConsumerSingleObserver(mapper, Defaults.ERROR_CONSUMER)
            single.subscribe(observer)
            // Registering the observer with the presenter lets the pending request be disposed
            // along with the presenter's other work.
            presenter.disposables.add(observer)
        }
    }

    interface OnPagesSelectedListener {
        fun onPagesSelected(selectedPages: HashSet<Int>)
    }

    abstract inner class BasePagesAdapter : RecyclingAdapter<RecyclerView.ViewHolder>() {

        /**
         * This adapter's own copy of the selected 1-based page numbers, read when each cell is
         * bound.
         */
        val selectedPageSet = HashSet<Int>()
        /** The strip this adapter fills (SelectionClickListener reads its listener). */
        val outer: PagesView get() = this@PagesView

        init {
            // Later changes to selectedPages do not reach an adapter that already exists.
            selectedPages?.let { selectedPageSet.addAll(it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val pageImage = SelectableViewPage(context)
            pageImage.id = R.id.image

            val container = RelativeLayout(context)
            // The width is 140dp passed through ImageSizer.scale, and the height is the strip's
            // height at the moment the holder is created. The rule pins the image to the bottom of
            // the cell.
            val lp = RelativeLayout.LayoutParams((ImageSizer.scale(DisplayUtils.dpToPx(140))).toInt(), height)
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            container.addView(pageImage, lp)

            // PageViewHolder looks the image up by R.id.image, so the id assigned above is
            // required.
            return PageViewHolder(container)
        }

        /**
         * Resets a recycled cell. For example, position 0 becomes page number 1 for the click
         * listener and the checked state, while setPageNumber receives 0. Clearing the bitmap
         * stops the cell from showing the previous page until the new image arrives.
         */
        fun bindPage(holder: PageViewHolder, position: Int): SelectableViewPage {
            val pageNumber = position + 1

            val pageImage = holder.pageView
            pageImage.setOnClickListener(ItemClickListener(this, pageNumber, pageImage))
            pageImage.isChecked = selectedPageSet.contains(pageNumber)
            pageImage.setPageNumber(position)
            pageImage.setImageBitmap(null)
            return pageImage
        }

        inner class PageViewHolder(container: RelativeLayout) : BaseViewHolder(container, 0) {

            val pageView: SelectableViewPage = container.findViewById(R.id.image)

            override fun bind() {
                // Cancels any Glide request still targeting this cell's image view.
                GlideAppModule.clearView(context, pageView)
            }
        }
    }

    inner class IssuePagesAdapter(val issue: MyLibraryItem) : BasePagesAdapter() {

        override fun getItemCount() = issue.pageCount

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The renderer takes the 1-based page, so position 4 renders page 5.
            val pos = position + 1

            val pageImage = bindPage(holder as PageViewHolder, position)
            val renderer = PageRenderer(this, pos)
            // Rendering runs on the IO scheduler, and the result is delivered on the main thread
            // so it can touch the view.
            val single = SingleFromCallable(renderer).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver(CallbackConsumer(3, pageImage), Defaults.ERROR_CONSUMER)
            single.subscribe(observer)
            disposables.add(observer)
        }
    }

    inner class ThumbnailAdapter : BasePagesAdapter() {

        /**
         * Must be assigned before the adapter is attached. getItemCount reads it, and reading it
         * unassigned throws UninitializedPropertyAccessException.
         */
        lateinit var pageUrls : List<String>

        override fun getItemCount() = pageUrls.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pageImage = bindPage(holder as PageViewHolder, position)
            Glide.with(holder.itemView.context)
                .load(pageUrls[position])
                .apply(com.bumptech.glide.request.RequestOptions().fitCenter())
                .into(pageImage)
        }
    }
}
