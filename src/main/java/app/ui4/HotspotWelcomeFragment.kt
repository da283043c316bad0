/*
 * Dialog that shows a hotspot welcome title, remaining time and description taken from its
 * arguments. The close icon and the continue button both just dismiss it.
 */
package app.ui4

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FragmentHotspotWelcomeBinding

class HotspotWelcomeFragment : BaseDialogBindingFragment<FragmentHotspotWelcomeBinding>() {
    override fun getBindingInflater(): Function3<LayoutInflater, ViewGroup?, Boolean, FragmentHotspotWelcomeBinding> =
        HotspotWelcomeBindingInflater


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun bindView(binding: FragmentHotspotWelcomeBinding) {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnContinue.setOnClickListener { dismiss() }
        // A missing key gives an empty string, and missing arguments give null, which the TextView
        // shows as empty text.
        binding.tvTitle.setText(getArguments()?.getString(WELCOME_MESSAGE_TITLE, ""))
        binding.tvTime.setText(getArguments()?.getString(REMAINING_TIME, ""))
        binding.tvDescription.setText(getArguments()?.getString(WELCOME_MESSAGE_BODY, ""))


    }

    companion object {
        private const val WELCOME_MESSAGE_TITLE = "WELCOME_MESSAGE_TITLE"
        private const val REMAINING_TIME = "REMAINING_TIME"
        private const val WELCOME_MESSAGE_BODY = "WELCOME_MESSAGE_BODY"
    }
}
