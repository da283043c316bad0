/*
 * Routes a dialog button press by the kind fixed at construction: the target is cast to the type
 * that kind expects, the dialog is dismissed, and a kind-specific follow-up runs. A target of the
 * wrong type makes the cast throw a ClassCastException.
 */
package app.authorization

import android.content.DialogInterface
import android.widget.ViewAnimator
import app.databinding.AuthorizationSocialBinding as AuthorizationBinding
import app.reader.trial.TrialPresenter
import radio.RadioFragment
import com.evsanor.pressreader.android.hc.R
import logging.Logger

/**
 * Shared dialog button handler; kind 0 targets an AuthorizationFragment, kind 1 a TrialPresenter
 * and any other kind a RadioFragment.
 */
class DialogButtonListener(val kind: Int, val target: Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val fragment = target as AuthorizationFragment
                dialog.dismiss()
                // When closeOnBack is false the flipper slides right back to its previous page
                // instead of closing; the binding cast assumes the social authorization layout.
                if (!fragment.viewModel.closeOnBack) {
                    val binding = fragment.binding as AuthorizationBinding
                    val animator: ViewAnimator = binding.flipper
                    animator.setInAnimation(fragment.activity, R.anim.slide_right_in)
                    animator.setOutAnimation(fragment.activity, R.anim.slide_right_out)
                    animator.showPrevious()
                } else {
                    fragment.dismissCancelled()
                }
            }
            1 -> {
                val presenter = target as TrialPresenter

                // The failure callback runs before the dismiss and the success callback after it,
                // each in its own try, so an exception in one is logged and stops neither the
                // dismiss nor the other.
                try {
                    presenter.onFailure?.run()
                } catch(e: Exception) {
                    Logger.error(e)
                }

                dialog.dismiss()

                try {
                    presenter.onSuccess?.run()
                } catch(e: Exception) {
                    Logger.error(e)
                }

            }
            else -> {
                val fragment = target as RadioFragment
                dialog.dismiss()

                fragment.finishCancelled()
            }
        }
    }
}
