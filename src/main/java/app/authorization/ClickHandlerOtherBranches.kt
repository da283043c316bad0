package app.authorization

import android.os.Handler
import android.view.View
import app.feed2.ViewHolder
import app.reader.toolbar.ToolbarItemView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.view.FilterPopup
import velmelio.ScreenType
import velmelio.VelmeLioFragment

/**
 * ClickHandler's kinds 3, 5, 8 and its default branch, moved out unchanged: they read another
 * version's members (PageViewToolbar.postToolbarAction, ScreenType.LibraryScreen as a value,
 * ViewHolder.Updater, FilterPopup.setShowPopup), and nothing hands app.authorization.ClickHandler
 * these kinds. Kept out of the build (README, left-out list).
 */
class ClickHandlerOtherBranches(uid: Int, cvClicklistener: Any) : View.OnClickListener {

    val index = uid

    val target = cvClicklistener

    override fun onClick(v: View) {
        when (this.index) {
            3 -> {
                (this.target as PageViewToolbar)
                    .postToolbarAction(ToolbarItemView.ToolbarItem.More, v)
            }
            5 -> {
                (this.target as VelmeLioFragment).submitAction(ScreenType.LibraryScreen)
            }
            8 -> {
                val itemHolder = (this.target as ViewHolder.Updater).viewHolder
                // Status 1 suppresses the message; otherwise it carries what 100000, arg1 1, arg2
                // 0.
                if (itemHolder.model.status != 1) {
                    val handler: Handler = itemHolder.handler
                    handler.sendMessage(handler.obtainMessage(100000, 1, 0))
                }
            }
            else -> {
                (this.target as FilterPopup).setShowPopup(false)
            }
        }
    }
}
