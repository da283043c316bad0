/*
 * Binds each device item to a row showing its client name and when it was last active. A click on
 * a row goes through a ClickHandler that holds a ClickCallback and the row's item, and ends in
 * onDeactivate. ListAdapter diffs each submitted list on a background thread with Diff and then
 * updates only the rows that changed.
 */
package devicemanagement

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import account.AccountDeviceItem
import com.evsanor.pressreader.android.R
import java.text.DateFormat

/** Rows of the account's devices; a tap on a row asks to deauthorize that device. */
class DeviceAdapter : ListAdapter<AccountDeviceItem, DeviceAdapter.Holder>(Diff) {

    /**
     * Read when a row is clicked, not when it is bound, so a callback set after binding still
     * applies; the default ignores clicks.
     */
    var onDeactivate: (AccountDeviceItem) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.device_management_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.clientName
        // The current device is shown in bold.
        holder.name.setTypeface(null, if (item.isCurrentDevice) Typeface.BOLD else Typeface.NORMAL)
        // A formatter is made on each bind, in the default locale, with a medium date and a short
        // time.
        holder.lastActive.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(item.lastActiveAt)
        // Each bind replaces the row's earlier listener, so a recycled view acts on the item it
        // shows now.
        holder.itemView.setOnClickListener(ClickHandler(ClickCallback { onDeactivate(it) }, item))
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.device_name)
        val lastActive: TextView = view.findViewById(R.id.device_last_active)
    }

    private object Diff : DiffUtil.ItemCallback<AccountDeviceItem>() {
        /**
         * Rows count as the same device when activationNumber matches, and are rebound only when
         * the items are unequal.
         */
        override fun areItemsTheSame(oldItem: AccountDeviceItem, newItem: AccountDeviceItem) =
            oldItem.activationNumber == newItem.activationNumber

        override fun areContentsTheSame(oldItem: AccountDeviceItem, newItem: AccountDeviceItem) = oldItem == newItem
    }
}
