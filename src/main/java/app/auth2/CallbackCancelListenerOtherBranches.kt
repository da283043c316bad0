package app.auth2

import android.content.DialogInterface
import app.auth.DeviceAuthorizer

/**
 * CallbackCancelListener's default branch, moved out unchanged: it reads another version's
 * DeviceAuthorizer.callback (onDone), and nothing hands CallbackCancelListener a type other than 0.
 * Kept out of the build (README, left-out list).
 */
class CallbackCancelListenerOtherBranches(
		private val type: Int,
		private val argument: Any
) : DialogInterface.OnCancelListener {

	override fun onCancel(dialog: DialogInterface) {
		when (type) {
			else -> {
				val helper = argument as DeviceAuthorizer
				// The dialog is dismissed before onDone runs.
				dialog.dismiss()
				helper.callback?.onDone()
			}
		}
	}
}
