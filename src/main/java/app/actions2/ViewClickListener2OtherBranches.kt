package app.actions2

import android.view.View
import android.view.inputmethod.EditorInfo
import app.authorization.AuthorizationFragment
import app.authorization.EditorSubmitListener
import app.di4.AppContainer
import app.text.StringUtils
import bindings.AuthorizationBinding
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils

/**
 * ViewClickListener2's kind 1, moved out unchanged: it drives another version's authorization screen
 * (bindings.AuthorizationBinding with resetForm/flipper, getViewModel().state.link, dismissAuthorization)
 * that this version's AuthorizationFragment has no members of the same meaning for. No caller hands
 * kind 1. Kept out of the build (README, left-out list).
 */
class ViewClickListener2OtherBranches(
        val kind: Int,
        val owner: Any,
        val payload: Any
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (kind) {
            1 -> {
                val fragment: AuthorizationFragment
                var binding: AuthorizationBinding? = null
                fragment = owner as AuthorizationFragment
                binding = payload as AuthorizationBinding
                val url = fragment.getViewModel().state.link.url
                // A link URL means sign-in continues in an external viewer, and tablets also close
                // this screen. Without one, the flipper moves to the reset form, prefilled with
                // the entered email.
                if (StringUtils.hasValue(url)) {
                    AppContainer.instance().getNavigationController().launchExternalWebViewer(fragment.requireContext(), url)
                    if (DisplayUtils.isTablet()) {
                        fragment.dismissAuthorization()
                    }
                } else {
                    val inputLayout = binding.resetForm.inputLayout
                    inputLayout.getEditText()?.setText(fragment.authorizationForm.emailLayout.getEditText()?.getText())
                    inputLayout.getEditText()?.setImeOptions(EditorInfo.IME_ACTION_DONE)
                    // Pressing Done on the keyboard submits the reset form.
                    inputLayout.getEditText()?.setOnEditorActionListener(EditorSubmitListener(inputLayout, fragment))
                    binding.flipper.setInAnimation(fragment.requireContext(), R.anim.slide_left_in)
                    binding.flipper.setOutAnimation(fragment.requireContext(), R.anim.slide_left_out)
                    binding.flipper.showNext()
                }
            }
        }
    }
}
