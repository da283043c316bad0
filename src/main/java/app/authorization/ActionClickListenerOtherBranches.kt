package app.authorization

import android.view.View
import app.modes.ReadingModes
import app.publications3.MyLibraryViewModel
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import menu.MenuItem2

/**
 * ActionClickListener's kinds 5, 6, 10 and its default branch, moved out unchanged: they read
 * another version's members (MyLibraryViewModel.setSelectionMode, PageViewToolbar.switchMode with
 * app.modes.ReadingModes, TalveRexBlock.ToolsListener.showMainPage, MenuItem2.action),
 * and nothing hands app.authorization.ActionClickListener these kinds.
 * Kept out of the build (README, left-out list).
 */
class ActionClickListenerOtherBranches(
    private val actionId: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            // Only turns selection mode on. Leaving it is handled elsewhere.
            5 -> (target as MyLibraryViewModel).setSelectionMode(true)
            6 -> (target as PageViewToolbar).switchMode(ReadingModes.Mode.PageMode, null)
            10 -> (target as TalveRexBlock.ToolsListener).showMainPage(v)
            else -> (target as MenuItem2).action.execute()
        }
    }
}
