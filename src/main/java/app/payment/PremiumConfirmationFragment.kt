/*
 * Shows a dialog that confirms a premium purchase or subscription and reports how it was left.
 * bindView copies the fragment arguments into the PaperViewModel, fills one of three card layouts
 * chosen by the type argument, then sets up the buttons, whose clicks send RESULT_OK or
 * RESULT_CANCELED back. The view model is created lazily through viewModelProvider, which onCreate
 * takes from ModuleRegistry, so that assignment has to happen before bindView first touches the
 * view model.
 */
package app.payment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.ui4.BaseDialogBindingFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import databinding.PremiumConfirmationBinding
import app.di4.ModuleRegistry
import app.di4.ModuleRegistry as CoreComponentImpl
import extensions.readEnumExtra
import app.access.PublicationPeriod
import thumbnail.ThumbnailRequest
import app.catalogue.images.ImageSizes
import display.dpToPx as dp

/**
 * Fragment used to display premium confirmation dialog
 */
class PremiumConfirmationFragment : BaseDialogBindingFragment<PremiumConfirmationBinding>() {

    /**
     * Assigned in onCreate only when ModuleRegistry.instance is not null.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private val viewModel: PaperViewModel by viewModels { viewModelProvider }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> PremiumConfirmationBinding =
        PremiumConfirmationBinding::inflate

    override fun bindView(binding: PremiumConfirmationBinding) {
        // Without arguments, primaryEnabled defaults to true and secondaryEnabled to false;
        // secondaryEnabled decides whether the cards show the cancellation warning.
        val newspaperInfo = arguments?.getParcelable<NewspaperInfo>("NEWSPAPER_INFO")
        val schedule = arguments?.readEnumExtra<PublicationPeriod>("ISSUE_SCHEDULE_KEY")
        val loadPages = arguments?.getBoolean("SKIP_DOWNLOAD", true) ?: true
        val canRetry = arguments?.getBoolean(SHOW_CANCELATION_WARNING, false) ?: false

        viewModel.apply {
            this.newspaperInfo = newspaperInfo
            this.period = schedule
            this.primaryEnabled = loadPages
            this.secondaryEnabled = canRetry
        }

        // An absent type key gives the papers card; null arguments or an unknown value match no
        // branch and leave the layout's own content.
        when (arguments?.getInt(TYPE_KEY, DEFAULT_FRAGMENT_TYPE)) {
            PAPER_TYPE -> showPapersCard(binding)
            ISSUE_TYPE -> showIssueCard(binding)
            SINGLE_ISSUE_TYPE -> showSingleIssueCard(binding)
        }

        // Runs for every type after the card is filled, since the buttons depend only on whether
        // an issue is set.
        showOrHideIfNeeded(binding)
    }

    private fun showOrHideIfNeeded(binding: PremiumConfirmationBinding) {
        // With no issue, the action reads "continue" and the not-now button is hidden but keeps
        // its space; with an issue, the action reads "open" and not-now is shown.
        val isAllowedToOpen = !viewModel.hasIssue()
        val buttonTextId = if (isAllowedToOpen)
            R.string.premium_confirmation_continue else
            R.string.menu_issue_open

        binding.btnAction.setText(buttonTextId)
        binding.tvNotNowButton.isInvisible = isAllowedToOpen

        binding.btnAction.setOnClickListener {
            sendBackResult(Reason.COMPLETED)
        }
        binding.tvNotNowButton.setOnClickListener {
            sendBackResult(Reason.CANCELED)
        }
    }

    private fun showSingleIssueCard(binding: PremiumConfirmationBinding) {
        loadThumbnail(binding)
        binding.tvTitle.setText(R.string.premium_confirmation_single_issue)
    }

    private fun showIssueCard(binding: PremiumConfirmationBinding) {
        loadThumbnail(binding)
        binding.tvTitle.setText(R.string.premium_confirmation_issue_subscription)

        // The subtitle is set only when a publication schedule was passed in.
        viewModel.period?.let {
            val message = getString(R.string.premium_confirmation_subscribing_subtitle_format,
                    it.toString(requireContext()))
            binding.tvSubtitle.text = message
        }

        // secondaryEnabled comes from the SHOW_CANCELATION_WARNING argument.
        if (viewModel.secondaryEnabled) {
            binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
        }
    }

    private fun showPapersCard(binding: PremiumConfirmationBinding) {
        with(binding.ivOrder) {
            setImageResource(R.drawable.premium_confirmation_logo)
            setColorFilter(ContextCompat.getColor(requireContext(), R.color.premium_confirmation_logo_color_filter))
            // Fixed logo size of 126 by 149 dp, converted to pixels.
            layoutParams.width = 126.dp()
            layoutParams.height = 149.dp()
        }

        binding.tvTitle.setText(R.string.premium_confirmation_premium)
        binding.tvSubtitle.setText(R.string.premium_confirmation_premium_subtitle)

        if (viewModel.secondaryEnabled) {
            binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
        }
    }

    // Shows the cover of the selected newspaper inside the image card
    private fun loadThumbnail(binding: PremiumConfirmationBinding) {
        // Without an issue nothing is loaded and the container keeps its layout content.
        if (viewModel.hasIssue()) {
            val current = viewModel.newspaperInfo
            // Only the cid and issue date are carried into the thumbnail request.
            val info = NewspaperInfo.create(current?.cid, current?.issueDate)
            ThumbnailRequest(info).apply {
                size = ImageSizes.forWidth(164.dp())
                showBorder = false
            }.load(binding.cvImageContainer).subscribe(CoverLoadedConsumer(binding))
        }
    }

    /** How the dialog was left: through its action button or through "not now". */
    enum class Reason { COMPLETED, CANCELED }

    /** Hands the outcome to whoever asked for it (requestForResult) and closes the dialog. */
    private fun sendBackResult(reason: Reason) {
        // Only a result code is sent; no result data goes with it.
        deliverResult(if (reason == Reason.COMPLETED) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ModuleRegistry.instance
        if (component != null) {
            viewModelProvider = (component as CoreComponentImpl).viewModelFactoryProvider.get()
        }
    }

    companion object {

        /**
         * Argument key holding one of PAPER_TYPE, ISSUE_TYPE or SINGLE_ISSUE_TYPE.
         */
        private const val TYPE_KEY = "PremiumConfirmationFragmentType"

        private const val PAPER_TYPE: Int = 0

        private const val DEFAULT_FRAGMENT_TYPE = PAPER_TYPE

        private const val ISSUE_TYPE: Int = 1

        private const val SINGLE_ISSUE_TYPE: Int = 2

        private const val SHOW_CANCELATION_WARNING = "SHOW_CANCELATION_WARNING"

    }
}
