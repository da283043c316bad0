/*
 * Submits the authorization form from the keyboard: only when the IME Done action fires and both
 * the trimmed user name and password are non-empty does it ask the fragment to validate its
 * inputs.
 */
package app.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import app.ui.extensions.trimmedText
import android.text.TextUtils
class AuthFormEditorListener : OnEditorActionListener {

    val target : AuthorizationFragment

    constructor(target: AuthorizationFragment) {
        this.target = target
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val form = this.target.authorizationForm
        var isValidForm = !TextUtils.isEmpty(form.userNameLayout.trimmedText()) && !TextUtils.isEmpty(form.passwordLayout.trimmedText())
        if (actionId == EditorInfo.IME_ACTION_DONE && isValidForm) {
            this.target.validateInputs()
        }
        // Returning false leaves the action unconsumed, so the editor's default Done handling
        // still runs.
        return false
    }
}
