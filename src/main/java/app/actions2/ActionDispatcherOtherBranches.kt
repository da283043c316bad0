package app.actions2

import androidx.car.app.navigation.a_2
import app.remote.CommonUtils
import com.evsanor.pressreader.android.MainActivity
import functional.Action
import tasks.CompletionHandler

/**
 * ActionDispatcher's kind 0 and its CompletionHandler fallback, moved out unchanged: they post a
 * minified library runnable (a_2) and call tasks.CompletionHandler, neither in this version. Nothing
 * hands ActionDispatcher a kind other than 1 and 2. Kept out of the build (README, left-out list).
 */
class ActionDispatcherOtherBranches(val kind: Int, val target: Any?) : Action {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                activity.activeDialog?.let {
                    // The dismiss listener is cleared first so dismissing here does not trigger
                    // it.
                    it.setOnDismissListener(null)
                    it.dismiss()
                }
                CommonUtils.initMainHandler()
                // Only the first run waits. Once isPendingStart is set, later runs post with no
                // delay.
                if (!activity.isPendingStart) {
                    // Math.min of these constants is always 3000 ms.
                    val delay = Math.min(3000L, 8000L)
                    CommonUtils.mainHandler.postDelayed(a_2(3, activity), delay)
                } else {
                    CommonUtils.mainHandler.postDelayed(a_2(3, activity), 0)
                }
                activity.isPendingStart = true
            }
            else -> {
                val ctx = target as CompletionHandler
                ctx.complete()
            }
        }
    }
}
