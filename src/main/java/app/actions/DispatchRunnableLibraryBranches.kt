package app.actions

// Kinds 1 to 5 of DispatchRunnable.run, moved here unchanged: callbacks of library internals (the
// in-app message view, Firebase installations and messaging, a state holder); no app code builds
// DispatchRunnable with these kinds. Left pending.

import android.util.Log
import android.view.View
import app.state.StateHolder
import com.braze.ui.inappmessage.views.InAppMessageImmersiveBaseView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.o0_2

internal object DispatchRunnableLibraryBranches {
	fun run(kind: Int, target: Any) {
		when (kind) {
			1 -> InAppMessageImmersiveBaseView.b(target as View)
			2 -> (target as com.google.firebase.installations.a_2).b(false)
			3 -> FirebaseMessaging.b(target as FirebaseMessaging)
			4 -> {
				val service = target as o0_2.a_2
				Log.w(
					"FirebaseMessaging",
					"Service took too long to process intent: ${service.a.action} Releasing WakeLock."
				)
				service.b.d(null)
			}
			5 -> {
				val holder = target as StateHolder
				val listeners = holder.listeners
				val state = holder.state
				// Both listeners receive the same state value, read once.
				listeners.first.onStateChanged(state)
				listeners.second.onStateChanged(state)
			}
		}
	}
}
