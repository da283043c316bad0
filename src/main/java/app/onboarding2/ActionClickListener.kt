/*
 * Routes a click on an onboarding interest cell to the selection controller: the constructor takes
 * untyped context, target and extra values plus a mode, and onClick casts them to match that mode.
 * Only mode 0 is handled, so any other mode makes the click do nothing.
 */
package app.onboarding2

import android.media.MediaPlayer
import android.view.View
import app.model3.Interest
import app.reader2.MediaItem
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import com.evsanor.pressreader.android.view.VideoView

class ActionClickListener(
        private val context : Any,
        private val target : Any,
        private val extra : Any,
        private val mode : Int ) : View.OnClickListener {

    override fun onClick(view : View) {
        when( mode ) {
            0 -> {
                val controller = context as InterestCellController
                val interest = target as Interest
                val cell = extra as InterestCell
                // The listener runs first, so the selected state that bindSelection reads next
                // already reflects any change the listener made.
                controller.listener?.onInterestClick( interest )
                controller.bindSelection( cell, interest )
            }
            // Other modes (another version's video controls) are in ActionClickListenerOtherBranches,
            // out of the build.
        }
    }
}
