/*
 * Sends a hot-spot status update to one of two receivers, chosen by kind. Kind 0 treats the target
 * as a floating button. Any other value treats it as the hub view model. The target must match the
 * kind, or the cast throws ClassCastException.
 */
package app.garsanor

import android.util.Pair
import app.hotspot.HotSpotStatusModel
import app.dralalia.MirovikManager
import app.publications.hub.MultiActionRunnable
import app.publications.hub.PublicationsHubViewModel
import app.remote.CommonUtils
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton

class ZoneEventConsumer(private val kind: Int, private val target: Any) : MirovikManager.MirovikStatusCallback {
    
    override fun accept(obj: Pair<HotSpotStatusModel, Boolean>) {
        when (kind) {
            0 -> (target as HotSpotFloatingButton).applyHotSpot(obj)
            else -> {
                val viewModel = target as PublicationsHubViewModel
                val pair = obj
                viewModel.sendAction(PublicationsHubViewModel.HubAction.MirovikStatusChanged(pair.first))
                // The view model first receives only the status model. The whole pair then goes to
                // a runnable posted on CommonUtils.mainHandler, which is initialised just before
                // the post.
                CommonUtils.initMainHandler()
                CommonUtils.mainHandler.post(MultiActionRunnable(0, viewModel, pair))
            }
        }
    }
}
