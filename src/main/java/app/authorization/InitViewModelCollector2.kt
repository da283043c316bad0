/*
 * Renders authorization screen states from a flow of SocialNetworkOption values into an
 * AuthorizationFragment. The outer collector suspends in repeatOnLifecycle, so collection starts
 * each time the owner reaches RESUMED and is cancelled when it drops below that state. Each start
 * builds a fresh ResumedFlowCollector, which uses collectLatest and hands every value to a new
 * AuthStateRenderer. The renderer runs in the fragment's scope and handles three cases. A provider
 * change either continues the sign-in or shows an error dialog. A set of available providers
 * rebuilds the sign-in buttons and texts. A refusal to add an account shows a toast and cancels.
 */
package app.authorization

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ui.support.hide
import app.ui.support.show
import com.evsanor.pressreader.android.accounts.authorization.view.OvalButton
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import ui.EmailOnboardingOption

/**
 * Holds only the owner, flow and fragment, and nothing runs until collect is called from a
 * coroutine. That call suspends until the owner's lifecycle is destroyed or the calling coroutine
 * is cancelled.
 */
class InitViewModelCollector2(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<SocialNetworkOption>,
    private val fragment: AuthorizationFragment,
) {
    suspend fun collect() {
        // The block restarts on every return to RESUMED, so any value the flow emits after a
        // restart is rendered again against the same fragment.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ResumedFlowCollector(flow, fragment).collect()
        }
    }

    class ResumedFlowCollector(
        private val flow: Flow<SocialNetworkOption>,
        private val fragment: AuthorizationFragment,
    ) {
        suspend fun collect() {
            // collectLatest abandons work for an older value once a newer one arrives, and each
            // value gets its own renderer instance.
            flow.collectLatest { state ->
                AuthStateRenderer(fragment).renderState(state)
            }
        }

        class AuthStateRenderer(
            private val fragment: AuthorizationFragment,
        ) {
            /**
             * Takes Any, so a value matching none of the branches below is ignored. with(fragment)
             * makes binding, viewModel, activity and the fragment's helpers reachable without
             * qualification.
             */
            suspend fun renderState(state: Any) = with(fragment) {
                when (state) {
                    is SocialNetworkOption.OnServiceChanged -> {
                        val loginData = state.provider
                        // Progress is dismissed before branching, so it ends on both the success
                        // path and the error path.
                        dismissProgress()
                        if (loginData != null) {
                            onProviderSelected(loginData)
                        } else {
                            // The dialog is built only while an activity is attached and not
                            // finishing. Otherwise the chain yields null and ?.show() does
                            // nothing.
                            activity?.takeIf { !it.isFinishing }?.let { activity ->
                                userNotification.createSimpleAlertDialog(
                                    activity,
                                    activity.getString(R.string.error_dialog_title),
                                    activity.getString(R.string.error_user_authorization)
                                )
                            }?.show()
                        }
                    }

                    is SocialNetworkOption.SocialOptionProvided -> {
                        // The container is cleared first, so rendering the same or a new provider
                        // set replaces the existing buttons instead of appending to them.
                        binding.onboarding.socialButtonsContainer.removeAllViews()
                        // An empty provider map skips button creation and calls
                        // showSkipOnboarding. The title, caption and form message below are still
                        // updated.
                        if (state.map.values.isEmpty()) {
                            showSkipOnboarding()
                        } else {
                            val container = binding.onboarding.socialButtonsContainer
                            // Providers are ordered by EmailOnboardingOption before layout. When
                            // there are more than three, this order decides which two get full
                            // buttons.
                            state
                                .map
                                .values
                                .toMutableList()
                                .sortedWith(EmailOnboardingOption(requireContext()))
                                .let { list ->
                                    if (list.size <= 3) {
                                        // Up to three providers each get a full button through
                                        // createSocialButton, added straight to the container.
                                        list.forEach { data ->
                                            createSocialButton(data, requireContext(), container)
                                        }
                                    } else {
                                        // With more than three providers, a horizontal row holds
                                        // the extras. The row is added to the container only after
                                        // the loop, so it lands below the separator. For five
                                        // providers, indices 0 and 1 become full buttons, the
                                        // separator is added at index 2, and indices 2 to 4 become
                                        // three round buttons in the row.
                                        with(LinearLayout(requireContext())) {
                                            // Children are not clipped, so round buttons or
                                            // borders that reach past the row's bounds still draw.
                                            clipChildren = false
                                            clipToPadding = false
                                            orientation = LinearLayout.HORIZONTAL
                                            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                            layoutParams =
                                                LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                            // Pixel edge length for each oval button. It is
                                            // applied only when positive.
                                            val size = DisplayUtils.dpToPx(64)
                                            // The first two providers get full buttons, the rest
                                            // go into a row of round buttons after a text separator
                                            list.forEachIndexed { index, loginData ->
                                                if (index < 2) {
                                                    createSocialButton(
                                                        loginData,
                                                        requireContext(),
                                                        container
                                                    )
                                                } else {
                                                    // The separator is inflated once, just before the
                                                    // first round button, with attachToRoot false, and
                                                    // then added to the container explicitly.
                                                    if (index == 2) {
                                                        container.addView(
                                                            LayoutInflater
                                                                .from(container.context)
                                                                .inflate(
                                                                    R.layout.authorization_text,
                                                                    container,
                                                                    false
                                                                )
                                                        )
                                                    }
                                                    // Inflated against the row to get matching layout
                                                    // params, but not attached. It is added to the row
                                                    // at the end of this iteration.
                                                    val btnView = layoutInflater.inflate(
                                                        R.layout.authorization_social_round_button,
                                                        this,
                                                        false
                                                    )
                                                    // Both child lookups fail fast, with the missing
                                                    // view's resource name, when the round-button layout
                                                    // lacks the expected view.
                                                    val ovalButton = btnView.findViewById<OvalButton?>(
                                                        R.id.authorization_social_round_button_oval_button
                                                    ) ?: throw NullPointerException(
                                                        "Missing required view with ID: ".plus(
                                                            btnView.resources.getResourceName(
                                                                R.id.authorization_social_round_button_oval_button
                                                            )
                                                        )
                                                    )
                                                    val labelView = btnView.findViewById<TextView?>(
                                                        R.id.authorization_social_round_button_text
                                                    ) ?: throw NullPointerException(
                                                        "Missing required view with ID: ".plus(
                                                            btnView.resources.getResourceName(
                                                                R.id.authorization_social_round_button_text
                                                            )
                                                        )
                                                    )
                                                    ovalButton.also {
                                                        // Each round-button wrapper gets width 0 and weight
                                                        // 1, so the row splits its width evenly. With three
                                                        // extras, each gets a third.
                                                        labelView.text = loginData.title
                                                        (btnView as LinearLayout).layoutParams =
                                                            LinearLayout.LayoutParams(
                                                                0,
                                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                                            ).also { lp ->
                                                                lp.weight = 1F
                                                            }
                                                        // When the computed size is not positive, the oval
                                                        // keeps the layout params from its inflated layout.
                                                        if (size > 0) {
                                                            it.layoutParams =
                                                                LinearLayout.LayoutParams(
                                                                    size,
                                                                    size
                                                                ).also { lp ->
                                                                    lp.gravity = Gravity.CENTER
                                                                }
                                                        }
                                                        it.contentDescription =
                                                            loginData.getDescription(
                                                                requireContext()
                                                            )
                                                        it.setImageResource(loginData.getIconRes())
                                                        // Fill and border are both set from the provider's
                                                        // background color resource.
                                                        it.setColor(
                                                            ContextCompat.getColor(
                                                                requireContext(),
                                                                loginData.getBackgroundColorRes()
                                                            )
                                                        )
                                                        it.setBorderColor(
                                                            ContextCompat.getColor(
                                                                requireContext(),
                                                                loginData.getBackgroundColorRes()
                                                            )
                                                        )
                                                        // A tap goes through the same onProviderSelected
                                                        // call that the OnServiceChanged branch uses for a
                                                        // non-null provider.
                                                        it.setOnClickListener {
                                                            onProviderSelected(loginData)
                                                        }
                                                    }
                                                    addView(btnView)
                                                }
                                            }

                                            container.addView(this)
                                        }
                                    }
                                }
                        }
                        // Title and caption are set on every SocialOptionProvided render, whether
                        // or not buttons were created.
                        binding.onboarding.apply {
                            signInTitle.setText(
                                signInTitle.resources.getString(
                                    R.string.sign_in
                                )
                            )
                            signInTitle.setGravity(Gravity.NO_GRAVITY)
                            show(signInTitle)
                            var captionText =
                                resources.getString(R.string.sign_in_caption)
                            // The caption switches to the humanised sign-in-or-create text only
                            // when the view model reports a cancellation and the configured
                            // authorization mode equals 1.
                            if (viewModel.canceled && viewModel.appConfiguration.onboarding.authorizationMode == 1) {
                                captionText =
                                    resources.getString(
                                        R.string.onboarding_authorization_sign_in_or_create_humanised
                                    )
                            }
                            // An empty caption string collapses the view rather than leaving a
                            // blank gap.
                            signInCaption.visibility =
                                if (captionText.isEmpty()) View.GONE else View.VISIBLE
                            signInCaption.text = captionText
                            show(signInCaption)
                        }
                        // The form message is visible only when it already holds text from earlier
                        // use of the form.
                        authorizationForm.formMessage.visibility =
                            if (!authorizationForm.formMessage.text.isNullOrEmpty()) View.VISIBLE else View.GONE
                        hide(binding.onboarding.onboardingAuthorizationProgress)
                        // The scroll is queued on the scroll container, so it runs after this
                        // render returns and the new views have been added. It is skipped when the
                        // binding has no scroll container.
                        binding.scrollContainer?.post {
                            scrollPossibleTilTopWhenNoBackgroundVideo()
                        }
                    }

                    // Shows a fixed toast, then calls dismissCancelled. No buttons or texts change
                    // in this branch.
                    SocialNetworkOption.DisableAccountAdd -> {
                        Toast.makeText(
                            activity,
                            "SDK does not permit to add account",
                            Toast.LENGTH_LONG
                        ).show()
                        dismissCancelled()
                    }
                }

            }
        }
    }
}
