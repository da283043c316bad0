package app.actions

import android.content.Context
import app.background.BackgroundRunnable
import app.dialogs3.GiftedIssueCampaignFragment
import app.dialogs4.HostCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * CallbackRunnable's kinds 1 and 4, moved out unchanged: they use app.background.BackgroundRunnable
 * and app.dialogs4.HostCallback, classes of another version. Nothing hands CallbackRunnable these
 * kinds. Kept out of the build (README, left-out list).
 */
class CallbackRunnableOtherBranches(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {

	override fun run() {
		when (kind) {
			1 -> {
				val context = target as Context
				// A new executor per call, with at most one thread. Core size 0 and keep-alive 0
				// let that thread end once its queue is empty.
				ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
					.execute(BackgroundRunnable(2, context))
			}
			4 -> ((target as HostCallback).host as GiftedIssueCampaignFragment).showConnectionError()
		}
	}
}
