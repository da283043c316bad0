package app.feed2

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.articlecomments.CollectionsRepository
import app.billing.tasks.ServiceHolder
import app.pagesets.IssueGroup
import app.reader2.Issue
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import display.DisplayUtils
import events.CollectionEvent

/**
 * The bookmark dialog's list of collections (labels): one row a collection, ticked when its key
 * is among the chosen labels. A page set's own labels start ticked. A tap ticks or unticks the
 * row and tells the dialog (CollectionEvent kind 4). [editable] is true when the pages are the
 * user's own (or no page set is given).
 */
class FeedModel(
    collections: List<Collection>,
    @JvmField val issue: Issue?,
    @JvmField val pageNumbers: Set<Int>?,
    @JvmField val pageSet: IssueGroup?,
    @JvmField val editable: Boolean,
) : CollectionState(CollectionsRepository(), ServiceHolder.getService()) {

    init {
        setItems(collections)
        pageSet?.collectionKeys?.let { selectedLabels.addAll(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = CheckBox(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(48))
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val collection = items[position] as Collection
        val row = holder.itemView as CheckBox
        row.setOnCheckedChangeListener(null)
        row.text = collection.name
        row.isChecked = selectedLabels.contains(collection.key)
        row.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedLabels.add(collection.key) else selectedLabels.remove(collection.key)
            SubjectHolder.post(CollectionEvent(4, collection))
        }
    }
}
