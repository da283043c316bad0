/*
 * Runs one posted action chosen by kind, casting target to the single type that kind expects, so a
 * mismatched target throws ClassCastException. Kind 3 and any unlisted kind fall into the else
 * branch, which treats target as a ListLayoutRecyclerView.
 */
package app.tasks3

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import ads.AdContainer
import app.dialogs3.GiftedIssueCampaignFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView

/**
 * Runnable that performs one of several posted actions on [target]; [kind] selects the action.
 */
class MainActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as Toolbar).collapseActionView()
            1 -> (target as Function0<*>).invoke()
            2 -> {
                val activity = target as Activity
                // A finishing activity is left alone; ActivityCompat recreates it on every API
                // level (directly from API 28, through the framework's relaunch before that).
                if (!activity.isFinishing) {
                    ActivityCompat.recreate(activity)
                }
            }
            4 -> (target as MainActivity).completeStartup()
            5 -> ((target as AdContainer).fragment as GiftedIssueCampaignFragment).startCampaignRequest()
            6 -> (target as PageSliderView).updateCaption()
            7 -> {
                val view = target as SearchView
                // The pending clear reference is dropped before the text check, so it is null
                // whether or not the listener runs.
                view.pendingClearRunnable = null
                val text = view.searchAutoComplete.text
                // Only an empty field notifies the listener, passing the empty text as a string;
                // non-empty text does nothing here.
                if (TextUtils.isEmpty(text)) {
                    val listener = view.queryTextListener
                    listener?.onQueryTextChange(text.toString())
                }
            }
            else -> {
                val list = target as ListLayoutRecyclerView
                val height = list.fixedHeight
                // A fixed height of zero or less leaves the list's height unchanged.
                if (height > 0) {
                    list.setHeight(height)
                }
            }
        }
    }
}
