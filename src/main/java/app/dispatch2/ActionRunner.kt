/*
 * A Runnable that runs one deferred task, chosen by an integer code, on a target whose type
 * depends on that code. The target is cast when run, so a code paired with the wrong kind of
 * target fails with a ClassCastException.
 */
package app.dispatch2

import android.view.ViewGroup
import app.dialogs3.GiftedIssueCampaignFragment
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.search.SearchAutoComplete
import com.evsanor.pressreader.android.view.CalendarView
import app.discovery.OnboardingViewModel

// The action code selects which deferred task is run on the target.
class ActionRunner(val action: Int, val target: Any?) : Runnable {
    override fun run() {
        when (action) {
            // Code 1 treats the target as a plain function and runs it, ignoring its result.
            1 -> (target as () -> Any?).invoke()
            2 -> {
                val view = target as NewspaperView
                // The refresh runs only if the view is still open, its reader is ready and a
                // refresh is pending; otherwise the task does nothing.
                if (!view.isFinishing && view.readerController().isReady() && view.hasPendingRefresh()) {
                    view.refreshContent()
                }
            }
            3 -> {
                val fragment = target as GiftedIssueCampaignFragment
                fragment.presenter.render(
                    fragment.root.findViewById<ViewGroup>(R.id.adContainer),
                    fragment.campaign,
                    fragment
                )
            }
            4 -> (target as OnboardingViewModel).loadCurrentSection()
            5 -> SearchAutoComplete.showDropDownSafely(target as SearchAutoComplete)
            else -> (target as CalendarView).delayLoadDownloadedIssues()
        }
    }
}
