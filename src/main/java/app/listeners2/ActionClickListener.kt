package app.listeners2

import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.books2.Book
import app.book.model.totalTextLength
import devicemanagement.DeviceManagementFragment
import app.feed.cards.ArticleConstants
import app.flow2.ArticleTextViewFragment
import app.publications3.MyLibraryViewModel
import app.reader.BookReaderFragment
import app.reader.popup.BookContentPopup
import app.reader.popup.FontPopup
import app.reader.toolbar.ToolbarEvent
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import androidx.appcompat.view.ContextThemeWrapper
import velmelio.VelmeLioFragment
import velmelio.ScreenType

/**
 * Same dispatch scheme: type selects the branch and target must match that branch's class. Every
 * type above 8 is treated as a ToolsListener bookmark click. Kinds 1, 5 and 6 (another version's)
 * are in ActionClickListenerOtherBranches, out of the build.
 */
class ActionClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (target as BaseUserInfoView ).save()
            2 -> (target as DeviceManagementFragment ).dismissCancelled()
            // The text view's listen button (iv_tools_listen) hands kind 3; it posts the same
            // Listen toolbar action FlowFragment wires that button to (the first commit's call,
            // onCloseClick, names a member no ArticleTextViewFragment of this version has).
            3 -> (target as ArticleTextViewFragment ).postToolbarAction(ToolbarEvent.Action.Listen)

            4 -> (target as MyLibraryViewModel ).run {
                isLoggedIn.onNext(false)
                // The selection only survives while the flag is still set.
                if (isLoggedIn.value != true) {
                    items.clear()
                }
            }

            7 -> (target as FontPopup).onReadingModeClick(v)
            8 -> (target as ArticleConstants).actionButton.callOnClick()
            else -> (target as TalveRexBlock.ToolsListener).onBookmark()
        }
    }
}
