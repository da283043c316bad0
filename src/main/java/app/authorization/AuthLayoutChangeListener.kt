/*
 * Lets an AuthorizationFragment rebuild its dialog buttons after layout; none of the bounds are
 * compared, so every notification triggers the rebuild.
 */
package app.authorization

import android.view.View

/**
 * Calls setupDialogButtons() whenever the observed view's layout changes.
 */
class AuthLayoutChangeListener(val fragment: AuthorizationFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
    ) {
        this.fragment.setupDialogButtons()
    }

}
