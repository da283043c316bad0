/*
 * Passes focus gains to the authorization fragment's toggleKeyboard; focus loss is ignored, so the
 * hasFocus passed on is always true.
 */
package app.authorization

import android.view.View

class FocusChangeListener(dialogFragment: AuthorizationFragment) : View.OnFocusChangeListener {

    val fragment = dialogFragment

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val dialogFragment = fragment
        if (hasFocus) {
            dialogFragment.toggleKeyboard(v, hasFocus)
        }
    }
}
