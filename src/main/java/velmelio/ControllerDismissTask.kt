/*
 * Disposes the fragment's pending cleanup only while the captured reference still points at that
 * same object, then clears the field.
 */
package velmelio

import functional.Action
import kotlin.jvm.internal.Ref
import app.reader.trial.TrialPresenter

internal class ControllerDismissTask(private val controller: Ref.ObjectRef<TrialPresenter?>, private val owner: VelmeLioFragment) : Action {
    override fun run() {
        // Identity check: if a different pending cleanup has been set since, it is left alone.
        if (controller.element == owner.pendingCleanup) {
            owner.pendingCleanup?.let {
                it.dispose()
                owner.pendingCleanup = null
            }
        }
    }
}
