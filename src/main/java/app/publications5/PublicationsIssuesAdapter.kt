/*
 * Shows one row per category id of a publications search, each with a header and a horizontal
 * section of newspapers taken from the matching LiveData in latestIssuesLiveDataList. The cids,
 * titles and latestIssuesLiveDataList lists are read at the same position, so they must stay
 * aligned. Binding fills the row and observes its LiveData. Recycling saves the row's scroll
 * state, clears the section and drops the observers, so a later bind of that position restores
 * where the user had scrolled.
 */
package app.publications5

import android.os.Parcelable
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.publications.hub.PublicationsSearchViewModel
import app.ui.support.layoutInflater
import com.evsanor.pressreader.android.hc.R

internal class PublicationsIssuesAdapter(
    private val viewModel: PublicationsSearchViewModel,
    private val lifecycleOwner: LifecycleOwner,
    val listener: IssuesAdapterListener
) : Adapter<ViewHolder>() {

    /** The search whose sections (one per cid) this list shows. */
    val sections: PublicationsSearchViewModel get() = viewModel

    interface IssuesAdapterListener {
        fun onItemSelected(cid: String, issueTitle: String)
    }

    /**
     * Holds one slot per cid, each starting as null, so a position can be indexed before any row
     * has been recycled. Its size is taken from cids at construction.
     */
    private val scrollStates = ArrayList<Parcelable?>(viewModel.cids.size).apply {
        for (index in 0 until viewModel.cids.size) {
            add(null)
        }
    }

    override fun getItemCount() = viewModel.cids.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder as PublicationsViewHolder) {
            val cid = viewModel.cids[position]
            val issueTitle = viewModel.titles[position]
            // If the LiveData has no value or the result has no newspapers, the method returns
            // before touching header or section, so the holder keeps what it showed before.
            val result = viewModel.latestIssuesLiveDataList[position].value ?: return
            val items = result.data?.newspapers ?: return
            header.apply {
                updateHeader(
                    title = issueTitle,
                    showSeeAll = items.size > context.resources.getInteger(R.integer.publications_column_count) + 1
                )
                listener = HeaderListener(
                    adapter = this@PublicationsIssuesAdapter,
                    cid = cid,
                    title = issueTitle
                )
            }
            section.apply {
                bindPublications(
                    items = items,
                    query = viewModel.lastQuery,
                    state = scrollStates[position],
                    sort = viewModel.searchRepository.filter.type!!
                )
                scrollListener = PublicationsSectionCallback(
                    presenter = this@PublicationsIssuesAdapter,
                    categoryId = cid
                )
            }

            // Each bind adds an observer owned by lifecycleOwner and handed this row's section.
            // onViewRecycled removes it again.
            viewModel.latestIssuesLiveDataList[position].observe(
                lifecycleOwner,
                SectionItemsUpdater(section)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return PublicationsViewHolder(
            view = parent.layoutInflater.inflate(
                R.layout.publications_issues_item,
                parent,
                false
            )
        )
    }

    override fun onViewRecycled(holder: ViewHolder) {
        with (holder as PublicationsViewHolder) {
            // The state is stored under the position the holder was bound to, so the next bind of
            // that position finds it.
            val position = bindingAdapterPosition
            scrollStates[position] = section.recyclerState
            section.adapter?.clear()
            section.scrollListener = null
            // removeObservers drops every observer owned by lifecycleOwner on this LiveData, not
            // only the one added in onBindViewHolder.
            viewModel.latestIssuesLiveDataList[position].removeObservers(lifecycleOwner)
        }
    }
}
