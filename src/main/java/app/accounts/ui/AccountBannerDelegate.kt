/*
 * Draws the add-account banner row and sends its clicks to the listener set on this delegate.
 * isForViewType claims AddAccountItem rows. bindViewHolder reads nothing from the item: it tints
 * the text container for the current theme and attaches an ActionClickListener of type BANNER.
 */
package app.accounts.ui

import device.DeviceUtils
import util.DebugLog
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.hc.R
import androidx.core.content.ContextCompat
import model.AccountListItem
import model.AddAccountItem
import adapter.AdapterDelegate
import adapter.DelegateViewHolder

class AccountBannerDelegate : AdapterDelegate<List<AccountListItem>> {

    var listener: AccountsAdapter.AccountsActionListener? = null

    override fun createViewHolder(parent: ViewGroup): DelegateViewHolder {
        return BannerViewHolder(
            DebugLog.inflate(parent, R.layout.item_account_banner)
        )
    }

    override fun isForViewType(position: Int, items: List<AccountListItem>): Boolean {
        return items[position] is AddAccountItem
    }

    override fun bindViewHolder(items: List<AccountListItem>, position: Int, holder: DelegateViewHolder) {
        (holder as BannerViewHolder).run {
            val context = itemView.context

            // Dark theme gets colorOverlays and any other theme gets colorSecondaryVariant. The
            // colour is resolved on every bind, so a theme change shows on the next bind.
            val bannerColorRes = when {
                DeviceUtils.isDarkTheme(context) -> R.color.colorOverlays
                else -> R.color.colorSecondaryVariant
            }

            itemView.findViewById<View>(R.id.llTextContainer)
                .setBackgroundColor(ContextCompat.getColor(context, bannerColorRes))

            // ActionClickListener's BANNER branch casts its target to AccountBannerDelegate and
            // calls listener?.onBannerClick(), so the click does nothing while listener is null.
            itemView.setOnClickListener(
                ActionClickListener(ActionClickListener.ActionType.BANNER, this@AccountBannerDelegate)
            )
        }
    }

    inner class BannerViewHolder(view: View) : DelegateViewHolder(view)
}
