package app.authorization

import android.view.View
import app.feed2.ViewHolder
import app.modes.ReadingModes
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import velmelio.ScreenType
import velmelio.VelmeLioFragment

/**
 * GenericClickListener's kinds 0, 2, 5 and 7, moved out unchanged: they read another version's
 * members (GeofencingPermissionFragment.mirovikController, NewspaperViewNavigationPanel.switchMode
 * with app.modes.ReadingModes, ScreenType.Subscribed, ViewHolder.ClickHandler), and nothing hands
 * app.authorization.GenericClickListener these kinds. Kept out of the build (README, left-out list).
 */
class GenericClickListenerOtherBranches(
    private val clickId: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickId) {
            0 -> {
                val fragment = target as GeofencingPermissionFragment
                // fragment.activity is read before dismiss(), while the fragment is still
                // attached.
                fragment.mirovikController.requestPermission(fragment.activity, 125, null)
                fragment.dismiss()
            }
            2 -> (target as NewspaperViewNavigationPanel).switchMode(ReadingModes.Mode.Radio)
            5 -> (target as VelmeLioFragment).onScreenAction(ScreenType.Subscribed)
            7 -> {
                val holder = (target as ViewHolder.ClickHandler).owner
                // An index of -1 means the holder has no position, so no message is sent.
                if (holder.state.index != -1) {
                    val handler = holder.handler
                    handler.sendMessage(handler.obtainMessage(100000, -1, 0))
                }
            }
        }
    }
}
