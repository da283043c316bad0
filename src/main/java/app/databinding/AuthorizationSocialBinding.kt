package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import app.binding.DialogHeaderBinding

/**
 * View binding of layout authorization_social, built by AuthorizationBindingInflater: the dialog
 * header and a flipper with the social page, the email form and password recovery.
 */
class AuthorizationSocialBinding(
    private val root: LinearLayout,
    @JvmField val dialogHeader: DialogHeaderBinding,
    @JvmField val onboarding: OnboardingAuthorizationBinding,
    @JvmField val recovery: RecoveryBinding,
    @JvmField val rootView: LinearLayout,
    @JvmField val divider: View?,
    @JvmField val signInLabel: TextView?,
    @JvmField val flipper: ViewFlipper,
    @JvmField val scrollContainer: ScrollView?
) : ViewBinding {
    override fun getRoot(): LinearLayout = root
}
