package app.listeners2

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.reader.BookReaderFragment
import app.reader.LoadTocHandler

/**
 * DispatchingClickListener's kinds 1 and 3, moved out unchanged: kind 1 sends another version's
 * action (AccountAction.ParameterlessActionC); kind 3 runs LoadTocHandler, which calls another
 * version's BookReaderViewModel members (createTextContent, showTextContent) and
 * Publication.resolveAbsolutePosition. No app code hands DispatchingClickListener kind 1 or 3
 * (callers use 0 and 2). Kept out of the build (README, left-out list).
 */
class DispatchingClickListenerOtherBranches(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            1 -> (target as AccountDetailsFragment ).sendAction(AccountAction.ParameterlessActionC )
            3 -> (target as BookReaderFragment ).navigator?.getLocation(LoadTocHandler(target))
        }
    }
}
