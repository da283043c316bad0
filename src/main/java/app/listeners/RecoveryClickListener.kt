package app.listeners

import android.view.View
import app.authorization.AuthorizationFragment
import app.databinding.AuthorizationSocialBinding
import com.evsanor.pressreader.android.hc.R

/**
 * The sign-in form's "forgot password" link: slides the sign-in dialog to its password recovery
 * page, with the user name typed so far.
 */
class RecoveryClickListener(
    private val kind: Int,
    private val fragment: AuthorizationFragment,
    private val binding: AuthorizationSocialBinding
) : View.OnClickListener {
    override fun onClick(v: View) {
        binding.flipper.apply {
            setInAnimation(v.context, R.anim.slide_left_in)
            setOutAnimation(v.context, R.anim.slide_left_out)
            displayedChild = indexOfChild(binding.recovery.root)
        }
        binding.recovery.userName.editText?.setText(fragment.authorizationForm.userNameEdit.text)
    }
}
