package app.authorization

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import app.ui.extensions.trimmedText
import com.google.android.material.textfield.TextInputLayout

/**
 * Dispatches a RecoveryAction with the field's text to the view model when the user
 * taps the IME 'Done' action and the field is not empty.
 */
class EditorSubmitListener(val inputLayout: TextInputLayout, val fragment: AuthorizationFragment) : OnEditorActionListener {
    /**
     * Returning false leaves the action unconsumed, so the IME still performs its default 'Done'
     * handling after recovery is dispatched.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Whitespace-only input trims to empty and dispatches nothing.
        if (actionId == EditorInfo.IME_ACTION_DONE && inputLayout.trimmedText().isNotEmpty()) {
            val email = inputLayout.trimmedText()
            fragment.viewModel.setAction(SocialNetworkAction.RecoveryAction(email))
        }
        return false
    }
}
