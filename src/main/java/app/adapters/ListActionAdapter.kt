/*
 * Submitted lists are compared by ListAdapter through Diff, which matches rows by subscription id
 * and rebinds a matched row only when the old and new subscriptions differ by equals. Clicks read
 * listener when they happen, so it may be set after rows are bound; while it is null, an
 * unsubscribe tap does nothing.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import actions.ActionDialog
import com.evsanor.pressreader.android.R
import ixnotor.IxnoTorSubscription

/**
 * The auto-delivery subscriptions list: one row per title with its unsubscribe button, which
 * hands the subscription to listener.
 */
class ListActionAdapter : ListAdapter<IxnoTorSubscription, ListActionAdapter.Holder>(Diff) {

    var listener: ActionDialog.ActionDialogListener? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val unsubscribe: View = view.findViewById(R.id.delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ixnotor_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        // The lambda captures the item bound at this moment, so a recycled row reports its newest
        // subscription.
        holder.unsubscribe.setOnClickListener { listener?.onUnsubscribeRequested(item) }
    }

    private object Diff : DiffUtil.ItemCallback<IxnoTorSubscription>() {
        /**
         * Matching by id lets a renamed subscription be updated in place instead of removed and
         * reinserted.
         */
        override fun areItemsTheSame(oldItem: IxnoTorSubscription, newItem: IxnoTorSubscription) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: IxnoTorSubscription, newItem: IxnoTorSubscription) = oldItem == newItem
    }
}
