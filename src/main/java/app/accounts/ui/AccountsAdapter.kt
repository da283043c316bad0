/*
 * Feeds the accounts list to three delegates: banner, account item and sign-in action. ListAdapter
 * with DiffCallback holds currentList. getItemViewType asks the delegates which one owns a
 * position, and the view type key it returns is then used to create and bind the holder with that
 * same delegate.
 */
package app.accounts.ui

import androidx.recyclerview.widget.ListAdapter
import android.view.ViewGroup
import model.AccountItemPm
import model.AccountListItem
import adapter.DelegateViewHolder
import adapter.DelegatesManager
import adapter.DiffCallback

class AccountsAdapter(
    val bannerDelegate: AccountBannerDelegate,
    val actionDelegate: AccountActionDelegate,
    val accountItemDelegate: AccountItemDelegate
) : ListAdapter<AccountListItem, DelegateViewHolder>(DiffCallback()) {

    val delegates: DelegatesManager<List<AccountListItem>> = DelegatesManager()

    init {
        delegates.addDelegate(bannerDelegate)
        delegates.addDelegate(accountItemDelegate)
        delegates.addDelegate(actionDelegate)
    }

    /**
     * Returns the key of the first delegate, in viewTypeDelegates order, whose isForViewType
     * accepts the row. A row that no delegate claims throws IllegalStateException.
     */
    override fun getItemViewType(position: Int): Int {
        val items = currentList
        val viewTypeDelegates = delegates.viewTypeDelegates
        for (index in 0 until viewTypeDelegates.size()) {
            val viewType = viewTypeDelegates.keyAt(index)
            if (viewTypeDelegates.valueAt(index).isForViewType(position, items)) {
                return viewType
            }
        }
        throw IllegalStateException("No delegate assigned for this view type")
    }

    override fun onBindViewHolder(holder: DelegateViewHolder, position: Int) {
        val items = currentList
        // The delegate is looked up by holder.itemViewType, so the delegate that created the
        // holder is also the one that binds it.
        delegates.viewTypeDelegates.get(holder.itemViewType).bindViewHolder(items, position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DelegateViewHolder {
        return delegates.viewTypeDelegates.get(viewType).createViewHolder(parent)
    }

    interface AccountsActionListener {
        fun onBannerClick()
        fun onAddAccountClick()
        fun onAccountClick(item: AccountItemPm)
    }
}
