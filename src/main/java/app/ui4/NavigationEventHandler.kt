/*
 * Turns each ViewEvent from the splash's view model into UI work on the SplashFragment it wraps.
 * That work is one of: removing or closing the splash, hiding its buttons, posting progress-bar
 * tasks, or opening the authorization and onboarding screens. SplashFragment registers it in
 * onCreateView as an Observer of viewModel.events, bound to the view lifecycle. It reads the
 * fragment's view, progressBar, viewModel and routerFragment directly, so view changes only happen
 * while the fragment has a view.
 */
package app.ui4

import android.os.Bundle
import android.view.View
import app.actions.CallbackRunnable
import app.common.ViewTaskRunnable
import app.di4.AppContainer
import app.feedback.ViewEvent
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.hc.R

internal class NavigationEventHandler(private val fragment: SplashFragment) : (ViewEvent) -> Unit {

    /**
     * The when is a statement, so any event subtype not listed here is ignored.
     */
    override fun invoke(event: ViewEvent) {
        when (event) {
            is ViewEvent.ResetEvent -> fragment.findParentRouter()?.let {
                if (it.childFragments.isNotEmpty()) {
                    // The splash as the router's root closes; otherwise it is only removed from the router
                    if (fragment.findParentRouter()?.childFragments?.firstOrNull() == fragment) {
                        fragment.finishCancelled()
                    } else {
                        // Setting alpha to 0 hides the splash at once, because the removal
                        // transaction only runs later. commitAllowingStateLoss lets the removal go
                        // through even after state has been saved.
                        fragment.view?.alpha = 0f
                        fragment.findParentRouter()?.childFragmentManager?.beginTransaction()?.run {
                            remove(fragment)
                            commitAllowingStateLoss()
                        }
                    }
                }
            }
            is ViewEvent.HideActionButtons -> {
                fragment.view?.let {
                    // These are hidden through alpha and not visibility, so the buttons keep their
                    // place in the layout.
                    it.findViewById<MaterialButton>(R.id.onboarding_get_started_button).alpha = 0f
                    it.findViewById<View>(R.id.onboarding_sign_in_button).alpha = 0f
                }
                // Posting runs the task on the progress bar's UI thread after the current message,
                // not inline.
                fragment.progressBar?.let { it.post(CallbackRunnable(0, it)) }
            }
            is ViewEvent.ShowProgressBar -> {
                fragment.progressBar?.let { it.post(ViewTaskRunnable(1, it)) }
            }
            is ViewEvent.Navigate -> {
                when (event.destination) {
                    ViewEvent.Destination.AuthorizeAccount -> {
                        AppContainer.getInstance().navigationController.showAuthorizationDialog(fragment.routerFragment, event.bundle, event.requestCode)
                    }
                    ViewEvent.Destination.GetStarted -> {
                        fragment.apply {
                            // The content animates only while delayed is false.
                            // showOnboardingContent then sets delayed to true, so every later
                            // GetStarted shows the static layout.
                            showOnboardingContent(!viewModel.delayed)
                        }
                    }
                    ViewEvent.Destination.OnboardingIntro -> {
                        // The upgrade mode string travels in the bundle to the onboarding screen,
                        // unlike the plain Onboarding branch, which passes an empty Bundle.
                        val bundle = Bundle().also { it.putString("MODE_KEY", "MODE_UPGRADE") }
                        // The intro is marked as no longer needed before it opens in upgrade mode.
                        AppContainer.getInstance().serviceRegistry.setOnboardingIntroNeeded(false)
                        AppContainer.getInstance().navigationController.openOnboarding(fragment.routerFragment, bundle, -1)
                                .setTargetController(fragment)
                    }
                    ViewEvent.Destination.Onboarding -> {
                        // Same call as the intro branch, but with an empty bundle and without
                        // changing the onboarding-intro flag.
                        AppContainer.getInstance().navigationController.openOnboarding(fragment.routerFragment, Bundle(), -1)
                                .setTargetController(fragment)
                    }
                    else -> {}
                }
            }
        }
    }
}
