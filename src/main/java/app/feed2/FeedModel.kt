package app.feed2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pagesets.IssueGroup
import app.reader2.Issue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * The bookmark dialog's list of collections (labels), as the collection loaders build it: under
 * "My collections", one row a collection to tick (the dialog then updates its done button) with
 * its options button (the dialog then opens the collection's options).
 */
class FeedModel(
    collections: List<Collection>,
    issue: Issue?,
    pageNumbers: Set<Int>?,
    pageSet: IssueGroup?,
    editable: Boolean,
) : CollectionsBaseAdapter(collections, issue, pageNumbers, pageSet, editable) {

    override fun getTitleResId(): Int = R.string.my_collections

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder =
        CollectionBaseViewHolder(inflater.inflate(R.layout.labels_list_label, parent, false))
}
