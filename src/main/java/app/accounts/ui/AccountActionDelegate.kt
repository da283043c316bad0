/*
 * Binds SignInItem rows of the accounts list into the accounts_list_item layout, which account
 * rows also use, and shows only the title and the plus view. AccountsAdapter picks this delegate
 * through isForViewType, builds holders with createViewHolder, then calls bindViewHolder for each
 * matching row.
 */
package app.accounts.ui

import util.DebugLog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.listeners.MultiClickListener
import com.evsanor.pressreader.android.hc.R
import model.SignInItem
import model.AccountListItem
import adapter.AdapterDelegate
import adapter.DelegateViewHolder
import app.ui.support.hide
import app.ui.support.show

class AccountActionDelegate : AdapterDelegate<List<AccountListItem>> {

    var listener: AccountsAdapter.AccountsActionListener? = null

    override fun createViewHolder(parent: ViewGroup): DelegateViewHolder {
        return ActionViewHolder(DebugLog.inflate(parent, R.layout.accounts_list_item))
    }

    override fun isForViewType(position: Int, items: List<AccountListItem>): Boolean {
        return items[position] is SignInItem
    }

    /**
     * The cast holds only for rows that isForViewType matched, because the adapter routes rows
     * that way. Avatar and count are hidden because account rows fill the same layout.
     */
    override fun bindViewHolder(items: List<AccountListItem>, position: Int, holder: DelegateViewHolder) {
        val item = items[position] as SignInItem
        (holder as ActionViewHolder).run {
            title.setText(item.text)
            plus.show()
            avatar.hide()
            count.hide()

            // A new MultiClickListener, given 2 and this delegate, is set on every bind and
            // replaces any listener left on a recycled view.
            itemView.setOnClickListener(
                MultiClickListener(2, this@AccountActionDelegate)
            )
        }
    }

    inner class ActionViewHolder(view: View) : DelegateViewHolder(view) {
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val plus: View = itemView.findViewById(R.id.plus)
        val title: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)
    }
}
