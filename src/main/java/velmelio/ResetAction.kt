/*
 * Finishes the fragment with RESULT_CANCELED and no result data.
 */
package velmelio

import android.app.Activity

internal class ResetAction(private val owner: VelmeLioFragment) : () -> Unit {
    override fun invoke() {
        owner.finishWithResult(Activity.RESULT_CANCELED, null)
    }
}
