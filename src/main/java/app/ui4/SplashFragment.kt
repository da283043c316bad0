/*
 * Hosts the splash screen, which plays a Lottie logo animation up to its midpoint and then reveals
 * onboarding text plus get-started and sign-in buttons, with or without an entrance animation.
 * State lives in a DelayedEventViewModel created in onCreateView. Its events stream feeds
 * NavigationEventHandler and its visible flag feeds SignInButtonVisibilityUpdater, both bound to
 * the view lifecycle. The view model's delayed flag records that onboarding content has been
 * shown, so later calls skip the animation. isItemVisible and onActivityResult react to returning
 * controllers and sign-in results by resetting the view model, reloading service status or
 * emitting further navigation events.
 */
package app.ui4

import android.app.Activity
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.accounts.ui.ActionClickListener
import app.di4.AppContainer
import app.di4.AppInitializer
import app.feedback.DelayedEventViewModel
import app.feedback.StatusCallback
import app.feedback.ViewEvent
import app.onboarding2.OnboardingFragment
import app.services.ServiceStatusLoader
import app.ui.ClickableMovementMethod
import display.DisplayUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.URLSpanNoUnderline

class SplashFragment() : BaseFragment(), ItemVisibilityChecker {
    /**
     * When the controller is an app.onboarding2.OnboardingFragment with RESULT_OK, the result
     * depends on whether any services exist: with none, the view model resets and this returns
     * true; otherwise it returns false. Any other pair of controller and code falls through to the
     * check below.
     */
    override fun isItemVisible(controller: BaseFragment, code: Int): Boolean {
        if (controller is OnboardingFragment && code == Activity.RESULT_OK) {
            return if (AppContainer.getInstance().serviceManager.services.isEmpty()) {
                viewModel.reset()
                true
            } else {
                false
            }
        }
        // This is true only for onboarding.OnboardingFragment from the other package, and it
        // resets the view model in that case too.
        return (controller is onboarding.OnboardingFragment).also { if (it) viewModel.reset() }
    }

    /**
     * This is set in onCreateView only when AppInitializer.instance and its component exist. It
     * must be set before the ViewModelProvider call reads it.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * onAttach runs before onCreateView, so it checks isInitialized before reading this.
     */
    lateinit var viewModel: DelayedEventViewModel
    var progressBar: ContentLoadingProgressBar? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both branches start with view?.let, so on a first attach, before any view exists,
        // neither does anything.
        if (this::viewModel.isInitialized && viewModel.delayed) {
            showOnboardingContent(false)
        } else {
            playLogoAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        // The pause here pairs with playLogoAnimation in onResume, which resumes the animation
        // from where it stopped.
        view?.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay)?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        playLogoAnimation()
    }

    // Plays the logo animation up to its middle, starting it or resuming it as needed
    fun playLogoAnimation() {
        view?.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay)?.let { lottie ->
            lottie.setMaxProgress(0.5f)
            // A progress of 0 means the animation never started. A FragmentAnimatorListener is
            // attached and playback begins, capped at 0.5 by setMaxProgress.
            if (lottie.progress == 0f) {
                view?.let {
                    it.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay).addAnimatorListener(FragmentAnimatorListener(this))
                    it.findViewById<LottieAnimationView>(R.id.logo_lottie_overlay).playAnimation()
                }
            } else if (lottie.progress >= 0.5f) {
                lottie.pauseAnimation()
                lottie.progress = 0.5f
            } else if (!lottie.isAnimating) {
                lottie.resumeAnimation()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called again here because the view only exists from this point on, so the call in
        // onAttach had nothing to act on.
        playLogoAnimation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppInitializer.instance?.component?.let {
            viewModelFactory = it.mapProvider.get()
        }
        val view = inflater.inflate(R.layout.fragment_splash, container, false)

        progressBar = view.findViewById(R.id.splashProgressBar)

        // The view model is scoped to the fragment's viewModelStore, so it outlives view
        // recreation while the fragment itself lives.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(DelayedEventViewModel::class.java)
        // This defaults to false when there are no arguments or the key is absent.
        val autoclosable = arguments?.getBoolean("SplashScreenFragment.isAutoClosingSplash", false) ?: false
        viewModel.apply {
            // A null lastFlag marks a fresh view model. Initial values are written only once, so a
            // recreated view keeps the existing visible state.
            if (lastFlag == null) {
                lastFlag = autoclosable
                visible.value = !AppContainer.getInstance().pressReaderCore.isSignedIn()
            }
            // Binding to viewLifecycleOwner drops these observers when the view is destroyed, so
            // each onCreateView adds them again without duplicates.
            events.observe(viewLifecycleOwner, Observer(NavigationEventHandler(this@SplashFragment)))
            visible.observe(viewLifecycleOwner, Observer(SignInButtonVisibilityUpdater(this@SplashFragment)))
        }
        return view
    }

    fun showOnboardingContent(animated: Boolean) {
        // With no view this does nothing, and delayed also stays unchanged.
        view?.let { view ->

            view.findViewById<TextView>(R.id.splash_text).apply {
                text = view.resources.getString(R.string.onboarding_splash_text)
            }

            view.findViewById<TextView>(R.id.onboarding_sign_in_button).also {
                val spannable = Html.fromHtml(view.resources.getString(R.string.onboarding_have_an_account_sign_in)) as Spannable
                // The link underlines are stripped. ClickableMovementMethod then sends link taps
                // to SignInClickListener.
                URLSpanNoUnderline.applyNoUnderline(spannable)
                it.text = spannable
                it.movementMethod = ClickableMovementMethod().also {
                    it.clickListener = SignInClickListener(this)
                }
            }

            view.findViewById<View>(R.id.onboarding_get_started_button).setOnClickListener(
                    ActionClickListener(3, this))

            // All five animators run together under one DecelerateInterpolator. The logo shrinks
            // to 0.85 from 0 to 150 ms, and the get-started button scales from 0.6 and fades in
            // from 30 to 230 ms. The sign-in link fades in from 150 to 300 ms and the splash text
            // from 300 to 450 ms.
            if (animated) {
                val logoAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        view.findViewById<View>(R.id.logo_container),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.85f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.85f)
                ).setDuration(150).also {
                    view.findViewById<LinearLayout>(R.id.logo_container).apply {
                        // A pivotY of 0 keeps the logo's top edge fixed while it shrinks.
                        pivotY = 0.0f
                    }
                }

                val getStartedScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        view.findViewById<View>(R.id.onboarding_get_started_button),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f, 1.0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f, 1.0f)
                ).setDuration(200).also {
                    it.startDelay = 30
                }

                val getStartedAlphaAnimator = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.onboarding_get_started_button), View.ALPHA, 0.0f, 1.0f)
                        .setDuration(200).also {
                            it.startDelay = 30
                        }

                val signInAlphaAnimator = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.onboarding_sign_in_button), View.ALPHA, 0.0f, 1.0f)
                        .apply {
                            duration = 150
                            startDelay = 150
                        }

                val splashTextAlphaAnimator = ObjectAnimator.ofFloat(view.findViewById<View>(R.id.splash_text), View.ALPHA, 0.0f, 1.0f)
                        .apply {
                            duration = 150
                            startDelay = 300
                        }

                AnimatorSet().apply {
                    playTogether(logoAnimator,
                            getStartedScaleAnimator,
                            getStartedAlphaAnimator,
                            signInAlphaAnimator,
                            splashTextAlphaAnimator
                    )
                    interpolator = DecelerateInterpolator()
                    start()
                }
            } else {
                // The static path writes the animation's end values directly. Here pivotX is half
                // the screen width, for example 540 on a screen 1080 pixels wide.
                view.findViewById<LinearLayout>(R.id.logo_container).apply {
                    scaleX = 0.85f
                    scaleY = 0.85f
                    pivotY = 0.0f
                    pivotX = DisplayUtils.getScreenSize(context).x / 2f
                }
                view.findViewById<MaterialButton>(R.id.onboarding_get_started_button)?.apply {
                    scaleX = 1f
                    scaleY = 1f
                    alpha = 1f
                }
                view.findViewById<View>(R.id.onboarding_sign_in_button).apply {
                    alpha = 1f
                }
                view.findViewById<View>(R.id.splash_text).apply {
                    alpha = 1f
                }
            }
            // Setting this makes later onAttach calls and GetStarted events take the static path.
            viewModel.delayed = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        viewModel.apply {
            // Only request code 30000 with RESULT_OK is handled; any other result is ignored after
            // the super call.
            if (requestCode == 30000 && resultCode == Activity.RESULT_OK) {
                // Recomputing visible from the sign-in state lets SignInButtonVisibilityUpdater
                // update the sign-in button.
                visible.value = !AppContainer.getInstance().pressReaderCore.isSignedIn()
                // A zero delay still queues the runnable on the handler's looper instead of
                // running it here, and nothing runs if the handler is null.
                handler?.postDelayed(delayedRunnable, 0L)
                // A newly created service goes on to the onboarding intro
                if (intent?.getParcelableExtra<Service>("extra_created_service") != null) {
                    emit(ViewEvent.Navigate(ViewEvent.Destination.OnboardingIntro, Bundle(), -1))
                } else {
                    // The status cache is cleared before loading status for the current service.
                    // Subscriptions go into the view model's disposables, and results go to a
                    // StatusCallback over this view model.
                    ServiceStatusLoader.Cache.clear()
                    ServiceStatusLoader.load(AppContainer.getInstance().pressReaderCore.currentService, disposables, StatusCallback(this))
                }
            }
        }
    }
}
