package app.databinding

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

/**
 * The email/password sign-in form of layout authorization_social: its message, the three inputs,
 * the sign-in, sign-up and recovery buttons and the progress bar. Built by the fragment from the
 * views it looks up.
 */
class AuthorizationFormBinding(
    private val rootView: View,
    @JvmField val formMessage: TextView,
    @JvmField val authorizeButton: MaterialButton,
    @JvmField val authorizationBtnRecovery: TextView,
    @JvmField val signUpButton: MaterialButton,
    @JvmField val clientNameLayout: TextInputLayout,
    @JvmField val passwordLayout: TextInputLayout,
    @JvmField val passwordEdit: EditText,
    @JvmField val authorizationProgressbar: ProgressBar,
    @JvmField val userNameLayout: TextInputLayout,
    @JvmField val userNameEdit: EditText
) : ViewBinding {
    override fun getRoot(): View = rootView
}
