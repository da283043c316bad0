/*
 * Builds the onboarding banner in code and closes it by handing a result code to the target.
 * onCreateView assembles an image, title, subtitle and two buttons through ViewBuilder, choosing
 * the title by the MODE_KEY argument. Both buttons, isDismissible and isItemVisible with index -1
 * go through dismissWithResult, which delivers the code and, for DEFAULT_RESULT, also tells the
 * host activity the connection changed.
 */
package onboarding

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.actions2.IdleTimeoutActivity
import app.di4.AppContainer
import app.ui2.ViewBuilder
import app.ui4.BaseFragment
import app.ui4.ItemVisibilityChecker
import display.DisplayUtils
import com.evsanor.pressreader.android.hc.R

/**
 * A user onboarding, hosted in a banner window
 */
class OnboardingFragment(args: Bundle?) : BaseFragment(args), ItemVisibilityChecker {

    override fun isItemVisible(fragment: BaseFragment, index: Int): Boolean {
        return when (index) {
            -1 -> {
                // The view is made transparent before the result is delivered; any index other
                // than -1 just reports false with no side effects.
                view?.alpha = 0.0f
                dismissWithResult(index)
            }
            else -> false
        }
    }

    override fun isDismissible(): Boolean {
        // Asking whether the fragment can be dismissed already delivers DEFAULT_RESULT, so a call
        // here counts as a close.
        dismissWithResult(DEFAULT_RESULT)
        return true
    }

    private fun dismissWithResult(closeSrc: Int): Boolean {
        val isNotDismissed = deliverResultToTarget(closeSrc, null)
        // Only DEFAULT_RESULT notifies the activity; the -1 code from isItemVisible does not, and
        // a null activity is skipped.
        if (closeSrc == DEFAULT_RESULT) {
            (activity as IdleTimeoutActivity?)?.onConnectionChanged(true)
        }
        return isNotDismissed
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        val builder = ViewBuilder(ctx, 14)
        // Any mode other than MODE_UPGRADE, including a missing key, gets the intro title and
        // removes the startup splash.
        val mode = argumentsOrEmpty.getString("MODE_KEY", "MODE_INTRO")
        val textColor = ContextCompat.getColor(ctx, R.color.colorOnSecondary)

        builder.addImage(
            R.drawable.onboarding_intro_image,
            padding = DisplayUtils.dpToPx(20),
            tintColor = textColor
        )

        // the upgrade title is passed as a resource id, the intro title as text
        val title: Any = if (mode == "MODE_UPGRADE") {
            R.string.onboarding_open_banner_title
        } else {
            ctx.resources.getString(R.string.onboarding_intro_title)
        }

        // The intro text is a format string whose placeholder takes the app name.
        val subtitle = String.format(
            ctx.resources.getString(R.string.onboarding_intro_text),
            ctx.resources.getString(R.string.app_name)
        )

        // The choose button's listener returns true when the result call returns true or the view
        // is still pressed; the maybe-later button always returns true.
        builder.addTitle(
            title,
            0,
            padding = DisplayUtils.dpToPx(12),
            tintColor = textColor
        ).addText(
            subtitle,
            0,
            padding = DisplayUtils.dpToPx(18),
            tintColor = textColor
        ).addButton(
            R.string.onboarding_intro_choose,
            0,
            padding = DisplayUtils.dpToPx(2),
            viewTag = R.id.btn_onboarding_intro_choose,
            listener = { v ->
                dismissWithResult(DEFAULT_RESULT) || v.isPressed
            }
        ).addBorderlessButton(
            R.string.maybe_later,
            viewTag = R.id.btn_maybe_later,
            listener = {
                dismissWithResult(DEFAULT_RESULT)
                true
            }
        )

        // Centred vertically and later set to fill its parent, this container is the fragment's
        // whole view.
        val banner: LinearLayout = builder.container.apply {
            gravity = Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(ctx, R.drawable.banner_bg)
        }

        // try to dismiss a startup splash explicitly
        if (mode != "MODE_UPGRADE") {
            (activity as? com.evsanor.pressreader.android.MainActivity)?.let { ac -> ac.getOnboardingFragment()?.let { ac.dialogRouterFragment.removeFragment(it) } }
        }

        banner.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return banner
    }

    companion object {
        /**
         * Result to return
         */
        const val DEFAULT_RESULT = 0
    }
}
