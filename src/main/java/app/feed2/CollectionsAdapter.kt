/*
 * Collections list adapter that gives CollectionsBaseAdapter its title string and row layout and
 * customises its view holder. Rows are bound by the base holder and then have their container view
 * hidden, and a click posts a CollectionEvent with code 4 in place of the base handling.
 * Constructor arguments go straight to the base class.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bus.EventBus as EventDispatcher
import app.reader2.Issue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import events.CollectionEvent
import app.pagesets.IssueGroup

open class CollectionsAdapter(
                                  ids: List<Any>,
                                  currentIssue: Issue?,
                                  openedSections: Set<Any>, issueGroup: IssueGroup?,
                                  firstFlag: Boolean)
    : CollectionsBaseAdapter(ids, currentIssue, openedSections, issueGroup, firstFlag) {

    final override fun getTitleResId(): Int {
        return R.string.my_collections
    }

    final override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val v = inflater.inflate(R.layout.labels_list_label, parent, false)
        return CollectionViewHolder(v)
    }

    inner class CollectionViewHolder(view: View) : CollectionBaseViewHolder(view) {

        override fun bind(position: Int) {
            super.bind(position)
            containerView.visibility = View.GONE
        }

        override fun onCollectionClick(collection: Collection) {
            EventDispatcher.instance.post(CollectionEvent(4, collection))
        }
    }

    final override fun toString(): String {
        // Debug text from the runtime class name and item count, e.g. " Adapter
        // app.feed2.CollectionsAdapter CollectionsAdapter Count 5".
        return (" Adapter " + this::class.java.name + " CollectionsAdapter") + (" Count " + itemCount)
    }
}
