/*
 * Binds AccountItemPm rows: avatar, title, subtitle, selection and enabled state, and a click that
 * reports the item. The adapter routes AccountItemPm rows here through isForViewType. Clicks pass
 * through an ItemClickListener of type ACCOUNT, which hands the bound item to
 * listener?.onAccountClick and does nothing while listener is null.
 */
package app.accounts.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import util.DebugLog
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.hc.R
import model.AccountListItem
import model.AccountItemPm
import adapter.AdapterDelegate
import adapter.DelegateViewHolder
import app.ui.support.hide
import app.ui.support.show

class AccountItemDelegate : AdapterDelegate<List<AccountListItem>> {

    var listener: AccountsAdapter.AccountsActionListener? = null

    override fun createViewHolder(parent: ViewGroup): DelegateViewHolder {
        return AccountViewHolder(DebugLog.inflate(parent, R.layout.accounts_list_item))
    }

    override fun isForViewType(position: Int, items: List<AccountListItem>): Boolean {
        return items[position] is AccountItemPm
    }

    override fun bindViewHolder(items: List<AccountListItem>, position: Int, holder: DelegateViewHolder) {
        val item = items[position] as AccountItemPm
        (holder as AccountViewHolder).run {

            // With an avatar, Glide loads avatarUrl cropped to a circle. Without one, the
            // user_photo drawable is set, so a recycled holder never keeps the previous row's
            // picture.
            if (item.hasAvatar) {
                avatar.run {
                    Glide.with(this)
                        .load(item.avatarUrl)
                        .circleCrop()
                        .into(this)
                }
            } else {
                avatar.setImageResource(R.drawable.user_photo)
            }

            // A null title falls back to the pressreader_account string.
            title.text = item.title ?: itemView.context.getString(R.string.pressreader_account)

            // A row with a service gets a content description built from that service and a
            // subtitle, which falls back to the unregistered string when subtitle is null. A row
            // without a service takes the plus look instead, with avatar and count hidden.
            item.service?.let {
                itemView.contentDescription =
                    "ServiceContentDescription_$it"

                count.text = item.subtitle ?: itemView.context.getString(R.string.unregistered)
            } ?: run {
                plus.show()
                avatar.hide()
                count.hide()
            }

            // Selection and enabled state come straight from the item on every bind, so recycled
            // views take the new row's values.
            itemView.isSelected = item.selected
            itemView.isEnabled = item.enabled

            itemView.setOnClickListener(
                ItemClickListener(ItemClickListener.ActionType.ACCOUNT, this@AccountItemDelegate, item)
            )
        }
    }

    inner class AccountViewHolder(view: View) : DelegateViewHolder(view) {
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val title: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)
        val plus: View = itemView.findViewById(R.id.plus)
    }
}
