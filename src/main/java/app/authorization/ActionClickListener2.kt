/*
 * Routes a click to one of several screen actions, chosen by the actionId given at construction.
 * Each branch casts target to the type it expects, so an id paired with the wrong kind of target
 * throws ClassCastException on the first click. The clicked view v is never read. Ids 3, 6, 7 and
 * any id outside 1..10 all fall to the final branch, which expects an OrderFragment.
 */
package app.authorization

import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.view.View
import app.article2.ArticleFragment
import app.di4.AppContainer
import app.dialogs2.BookmarkEditDialog
import app.feed.cards.CampaignGiftHolder
import app.nav.AppNavigator
import app.nav.FadeTransitionSetter
import velmelio.VelmeLioFragment
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ui.OrderFragment

class ActionClickListener2(val actionId: Int,
                           val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            1 -> {
                val fragment = target as ArticleFragment
                // If the fragment has no listener, the click does nothing.
                fragment.listener?.onArticleOpen(fragment.getViewModel().article)
            }
            2 -> {
                val panel = target as NewspaperViewNavigationPanel
                // The activity is looked up from the panel's context, so a back press here pops
                // whatever screen the activity would pop.
                AppNavigator.findActivity(panel.context).onBackPressed()
            }
            4 -> {
                val slider = target as PageSliderView
                AppNavigator.findActivity(slider.context).onBackPressed()
            }
            5 -> {
                val fragment = target as VelmeLioFragment
                val navigator = AppContainer.getInstance().navigationController
                val routerFragment = fragment.findRouterFragment()
                if (routerFragment != null) {
                    routerFragment.showFragment(
                        navigator.fragmentFactory.createSubscriptionsFragment(Bundle(0)),
                        transition = FadeTransitionSetter.DEFAULT)
                }
                fragment.close()
            }
            8 -> {
                val dialog = target as BookmarkEditDialog
                dialog.showProgress()
                // Progress is shown first, and then an empty set of collection names is saved.
                dialog.saveToCollections(HashSet<String>())
            }
            9 -> {
                val textView = (target as CopyArticleView).contentText
                // Casting the text to Spannable throws if the TextView holds plain text. Selecting
                // everything before the long click makes the long-press actions cover the whole
                // text.
                Selection.selectAll(textView.text as Spannable)
                textView.performLongClick()
            }
            10 -> {
                (target as CampaignGiftHolder).hide()
            }
            else -> {
                val fragment = target as OrderFragment
                // A null downloadProgress compares as not Disabled, so the download still runs
                // when there is no progress object.
                if (fragment.downloadProgress?.state != NewspaperDownloadProgress.State.Disabled) {
                    fragment.performDownload(2)
                }
            }
        }
    }

}
