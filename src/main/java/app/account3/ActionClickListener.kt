/*
 * Routes a click to one of several actions picked by the integer type. It casts target and payload
 * to the classes that type expects without checking, so a mismatch throws ClassCastException. Type
 * 0 opens the personal-info editor for a registered user, 1 starts a purchase through the view
 * model, 3 shares an article and 4 opens an article item. Every other value, 2 included, opens the
 * newspaper behind a thumbnail. All three values are fixed at construction, and nothing else is
 * kept between clicks.
 */
package app.account3

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.reader2.Article
import app.reader2.RelatedLink
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView
import display.DisplayUtils
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem
import app.access.TransitionType
import velmelio.VelmeLioFragment
import java.lang.ref.WeakReference

class ActionClickListener(
    val type: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as AccountState).let { state ->
                val fragment = payload as AccountDetailsFragment
                val service = state.service
                // A null service or an unregistered user makes the click do nothing.
                if (service != null && service.isRegisteredUser()) {
                    val appNavigator = fragment.appNavigator
                    val routerFragment = fragment.routerFragment
                    val bundle = Bundle()
                    // The editor gets the service id as a long and the user info as a parcelable.
                    bundle.putLong("preferred_service", service.id)
                    bundle.putParcelable("user_info", state.userInfo)
                    bundle.putInt("requestForResult", 20002)
                    val dialog = appNavigator.fragmentFactory.createEditPersonalInfoFragment(bundle)
                    // The editor's result reaches the fragment through its "account_update_key"
                    // fragment result listener.
                    // Tablets show the editor as a dialog in the router's child fragment manager,
                    // and phones push it as a full screen. With no router fragment, nothing opens.
                    if (DisplayUtils.isTablet()) {
                        routerFragment?.childFragmentManager?.let {
                            dialog.show(it, "EditPersonalInfoFragment")
                        }
                    } else if (routerFragment != null) {
                        routerFragment.openFragment(dialog, null, TransitionType.Default)
                    }
                }
            }
            1 -> (target as VelmeLioFragment).also { f ->
                val product = payload as IapProduct
                f.viewModel.startPurchase(f.requireActivity(), product, false)
            }
            3 -> (target as HomeFeedCallbacks).also { item ->
                item.onItemShare(v, payload as Article)
            }
            4 -> (target as HomeFeedCallbacks).also { callbacks ->
                callbacks.onItemClick((payload as ArticleItem).article)
            }
            else -> (target as NewspaperListView.ThumbnailAdapter).also { adapter ->
                val holder = payload as RecyclerView.ViewHolder

                val info = NewspaperInfo()
                // The holder's current adapter position picks the catalog item, so the entry is
                // read at click time rather than at bind time.
                val catalogItem = adapter.items[holder.adapterPosition]
                // Only cid and issue date are copied; the other NewspaperInfo fields keep their
                // defaults.
                info.cid = catalogItem.cid
                info.issueDate = catalogItem.issueDate
                // With no listener set on the list view, the click ends here.
                adapter.listView.listener?.openNewspaper(info)
            }
        }
    }
}
