package app.analytics2

import com.evsanor.pressreader.android.core.Service
import kotlin.jvm.internal.Ref
import velmelio.VelmeLioFragment
import velmelio.ScreenType

// Kind 0 identifies the user on a listener; any other kind sends the landing fragment to the home screen
class DispatchRunnable(private val kind: Int, private val target: Any, private val argument: Any) : io.reactivex.functions.Action {
    override fun run() {
        when (kind) {
            // The casts throw ClassCastException if target or argument does not match the kind.
            0 -> (target as AnalyticsListener).identifyUser(argument as Service)
            else -> {
                val controller = target as Ref.ObjectRef<Any?>
                val fragment = argument as VelmeLioFragment
                val q = VelmeLioFragment.DEFAULT_INDEX
                // Home is submitted only while the ref still holds the fragment's pendingCleanup
                // value. Otherwise this run does nothing.
                if (controller.element == fragment.pendingCleanup) {
                    fragment.submitAction(ScreenType.HomeScreen.INSTANCE)
                }
            }
        }
    }
}
