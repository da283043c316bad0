package app.feed2

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.articlecomments.CollectionsRepository
import app.billing.tasks.ServiceHolder
import app.pagesets.IssueGroup
import app.reader2.Issue
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import display.DisplayUtils
import events.CollectionEvent

/**
 * A list of bookmark collections: a title row ([getTitleResId]) over one row a collection. A row's
 * box is ticked when the collection's key is among [selectedLabels]; ticking or unticking it tells
 * the dialog (CollectionEvent kind 5, the dialog updates its done button). The row's options button
 * hands the collection on through a [CollectionClickListener] (kind 3, the dialog opens the
 * collection's options); a tap on the row goes to the holder's onCollectionClick (here: the box is
 * ticked or unticked). [containerView] holds the collection's article count. A collection's row
 * position is kept in its `type` (the bookmark dialog renumbers them after a delete). A page set's
 * own collections and the collections the loader marked selected (the ones already holding the
 * article) start ticked. [editable] is true when the pages are the user's own (or no page set is
 * given).
 */
abstract class CollectionsBaseAdapter(
    ids: List<Any>,
    @JvmField val issue: Issue?,
    @JvmField val pageNumbers: Set<Any>?,
    @JvmField val pageSet: IssueGroup?,
    @JvmField val editable: Boolean,
) : CollectionState(CollectionsRepository(), ServiceHolder.getService()) {

    init {
        setItems(ids)
        pageSet?.collectionKeys?.let { selectedLabels.addAll(it) }
        for (item in ids) if (item is Collection && item.selected) selectedLabels.add(item.key)
    }

    /** The list's title, shown in its first row. */
    abstract fun getTitleResId(): Int

    /** A collection row's holder (a [CollectionBaseViewHolder]). */
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder

    /** Rows before the first collection: the title, and the header when there is one. */
    val firstCollectionPosition: Int get() = 1 + (if (hasHeader) 1 else 0)

    fun getCollection(position: Int): Collection = items[position - firstCollectionPosition] as Collection

    override fun getItemCount(): Int = items.size + firstCollectionPosition

    override fun getItemViewType(position: Int): Int = if (position < firstCollectionPosition) TYPE_TITLE else TYPE_COLLECTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_COLLECTION) return createViewHolder(LayoutInflater.from(parent.context), parent)
        val title = TextView(parent.context)
        val pad = DisplayUtils.dpToPx(16)
        title.setPadding(pad, pad / 2, pad, pad / 2)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        return object : RecyclerView.ViewHolder(title) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CollectionBaseViewHolder) {
            holder.bind(position)
        } else if (position == 0) {
            (holder.itemView as TextView).setText(getTitleResId())
        }
    }

    /** One collection's row (R.layout.labels_list_label): its box, its article count and its options button. */
    open inner class CollectionBaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: CollectionsBaseAdapter get() = this@CollectionsBaseAdapter
        @JvmField val checkView: CheckBox = view.findViewById(R.id.collection_check)
        @JvmField val containerView: View = view.findViewById(R.id.collection_container)
        @JvmField val countView: TextView = view.findViewById(R.id.collection_count)
        @JvmField val optionsView: View = view.findViewById(R.id.collection_options)

        open fun bind(position: Int) {
            val collection = getCollection(position)
            collection.type = position
            checkView.setOnCheckedChangeListener(null)
            checkView.text = collection.name
            checkView.isChecked = selectedLabels.contains(collection.key)
            checkView.setOnCheckedChangeListener { _, checked ->
                if (checked) selectedLabels.add(collection.key) else selectedLabels.remove(collection.key)
                SubjectHolder.post(CollectionEvent(5, collection))
            }
            countView.text = collection.label
            containerView.visibility = if (collection.label.isNullOrEmpty()) View.GONE else View.VISIBLE
            optionsView.setOnClickListener(CollectionClickListener(this, position, collection))
            itemView.setOnClickListener { onCollectionClick(collection) }
        }

        /** A tap on the row: ticks or unticks its box. */
        open fun onCollectionClick(collection: Collection) {
            checkView.toggle()
        }
    }

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_COLLECTION = 1
    }
}
