/*
 * Routes a click by integer type, casting target and payload without checks in the same way as
 * ActionClickListener but with its own mapping. Type 0 handles password recovery, 1 starts a
 * purchase, 2 reports a long click on an article and 3 opens an article item. Any other value
 * opens the issue of a page-set page through the PageSetView's select listener.
 */
package app.account3

import android.os.Bundle
import android.view.View
import app.actions2.IdleTimeoutActivity
import app.reader2.Article
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView
import display.DisplayUtils
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem
import logging.Logger
import app.access.TransitionType
import pages.PageItem as PageSetItem
import velmelio.VelmeLioFragment
import android.webkit.URLUtil
class SecondaryClickListener(
    val type: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as AccountState).let { state ->
                val fragment = payload as AccountDetailsFragment
                val recoveryUrl = state.passwordRecoveryUrl
                // isValidUrl is false for null or empty strings, so a missing recovery URL falls
                // through to the in-app change-password screen.
                if (URLUtil.isValidUrl(recoveryUrl)) {
                    // The activity cast allows null but throws if the activity is not an
                    // IdleTimeoutActivity.
                    fragment.appNavigator.launchExternalWebViewer(
                        fragment.activity as IdleTimeoutActivity?,
                        recoveryUrl
                    )
                } else {
                    val appNavigator = fragment.appNavigator
                    val routerFragment = fragment.routerFragment
                    val bundle = Bundle()
                    bundle.putParcelable("preferred_service", state.service)
                    bundle.putParcelable("user_info", state.userInfo)
                    bundle.putInt("requestForResult", 20002)
                    val dialog = appNavigator.fragmentFactory.createChangePasswordFragment()
                    // Tablets show the screen as a dialog in the router's child manager and phones
                    // push it full screen; without a router fragment nothing opens.
                    if (DisplayUtils.isTablet()) {
                        routerFragment?.childFragmentManager?.let {
                            dialog.show(it, "ChangePasswordFragment")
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
            // Type 2 here means a long click, unlike ActionClickListener, where 2 falls to the
            // thumbnail branch.
            2 -> (target as HomeFeedCallbacks).also { callbacks ->
                callbacks.onItemLongClick(payload as Article)
            }
            3 -> (target as HomeFeedCallbacks).also { callbacks ->
                callbacks.onItemClick((payload as ArticleItem).article)
            }
            else -> (target as PageSetView).also { view ->
                val pageSet = payload as PageSetItem
                // Any exception, including a date that does not match DATE_FORMAT, is caught and
                // logged, and no newspaper opens.
                try {
                    val info = NewspaperInfo()
                    // A page of a page set names its issue by key (no cid or edition of its own).
                    info.id = pageSet.issueKey
                    info.issueDate = PageSetItem.DATE_FORMAT.parse(pageSet.issueDate)
                    view.pageSelectListener.onNewspaperSelected(info)
                } catch (e: Exception) {
                    Logger.tag("PageSetView")
                    Logger.log("can't open newspaper ${pageSet.issueKey} from ${pageSet.issueDate} : ${e.message}")
                }
            }
        }
    }
}
