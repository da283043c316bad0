package app.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

/** The password recovery page of layout authorization_social: the user name and the send button. */
class RecoveryBinding(
    private val rootView: LinearLayout,
    @JvmField val recoveryButton: MaterialButton,
    @JvmField val userName: TextInputLayout
) : ViewBinding {
    override fun getRoot(): View = rootView
}
