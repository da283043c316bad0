package app.ui.listeners

import android.view.View
import com.evsanor.pressreader.android.view.VideoView

/**
 * ViewClickDispatcher's branch for kinds above 5, moved out unchanged: a play click through
 * VideoView.PlaybackHandler.onPlayClicked, members of another version (this version's VideoView
 * sets its own button listeners). Nothing hands ViewClickDispatcher such a kind.
 * Kept out of the build (README, left-out list).
 */
class ViewClickDispatcherOtherBranches(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            else -> (target as VideoView.PlaybackHandler).onPlayClicked()
        }
    }
}
