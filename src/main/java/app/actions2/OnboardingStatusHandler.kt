package app.actions2

import app.analytics.LandingTabPollingCheck
import app.analytics.LandingTabPollingFailure
import app.analytics.LandingTabPollingResult
import app.analytics.PollingState
import app.analytics.UpgradePollingCheck
import app.analytics.UpgradePollingFailure
import app.analytics.UpgradePollingResult
import app.bridge.FunctionBridge
import app.callbacks.FailureConsumer
import app.di4.AppContainer
import app.feed.OnboardingStatus
import app.feed.OnboardingStatusController
import app.mapping.FunctionWrapper
import app.rx.Subscriptions
import device.DeviceUtils
import com.evsanor.pressreader.android.MainActivity
import java.util.concurrent.TimeUnit

/**
 * Turns an onboarding status into stored flags. It then starts either the upgrade polling or the
 * landing-tab polling, never both.
 */
class OnboardingStatusHandler(val activity: MainActivity) : Function1<OnboardingStatus, Unit>
{

	override fun invoke(status: OnboardingStatus)
	{
		val onboardingStatusController = OnboardingStatusController.Companion.getInstance()
		val serviceRegistry = AppContainer.instance.serviceRegistry
		// This stays true only in two cases: a cancel before onboarding was passed, or
		// NOT_COMPLETED in the experiment with neither show flag set.
		var needOnboarding = true
		val statusSource = when (status)
		{
			OnboardingStatus.COMPLETED ->
			{
				with(AppContainer.instance.serviceRegistry)
				{
					val prefs = statePrefs
					prefs
							.edit()
							.putBoolean("need_show_onboarding", false)
							.apply()
					isOnboardingIntroNeeded = false
					prefs
							.edit()
							.putBoolean("is_onboarding_passed", true)
							.apply()
					updateBannerRotation()
				}
				needOnboarding = false
				null
			}

			OnboardingStatus.CANCELLED_OR_ABORTED ->
			{
				with(AppContainer.instance.serviceRegistry)
				{
					statePrefs
							.edit()
							.putBoolean("need_show_onboarding", false)
							.apply()
					isOnboardingIntroNeeded = false
					updateBannerRotation()
				}
				// If onboarding was passed earlier, a cancel is re-emitted as COMPLETED, which
				// also sets is_onboarding_passed again.
				if (serviceRegistry.isOnboardingPassed)
				{
					needOnboarding = false
					DeviceUtils.observableOf(OnboardingStatus.COMPLETED)
				} else
				{
					null
				}
			}

			OnboardingStatus.NOT_COMPLETED ->
			{
				with(serviceRegistry)
				{
					if (isOnboardingPassed)
					{
						needOnboarding = false
						DeviceUtils.observableOf(OnboardingStatus.COMPLETED)
					} else if (isOnboardingExperiment
						&& !statePrefs.getBoolean("need_show_onboarding", false)
						&& !statePrefs.getBoolean("need_show_onboarding_intro", false)
					)
					{
						// Re-emitting as CANCELLED_OR_ABORTED clears need_show_onboarding and the
						// intro flag on the next pass.
						DeviceUtils.observableOf(OnboardingStatus.CANCELLED_OR_ABORTED)
					} else
					{
						needOnboarding = false
						null
					}
				}
			}

			else ->
			{
				needOnboarding = false
				null
			}
		}
		if (statusSource != null)
		{
			onboardingStatusController.disposables.b(
				Subscriptions.subscribe(statusSource)
			)
		}

		// Completion is reported after any re-emitted status has been subscribed.
		onboardingStatusController.completion(needOnboarding)

		AppContainer.instance.appConfiguration
		AppContainer.instance.appConfigurationOnlineRepository
		val hasOnboardingExperimentState =
			AppContainer.instance.serviceRegistry
				.statePrefs.contains("show_onboarding_experiment_state")
		val disposables = activity.disposables

		// Upgrade polling needs both experiment keys. If either key is missing, control falls
		// through to landing-tab polling.
		if (hasOnboardingExperimentState)
		{
			AppContainer.instance.appConfiguration
			AppContainer.instance.appConfigurationOnlineRepository
			if (AppContainer.instance.serviceRegistry
					.statePrefs.contains("landing_tab_experiment_state"))
			{
				MainActivity.checkOnboarding(activity)
				val pollingState = PollingState()
				val upgradeStateAction = UpgradeStateAction(activity)
				val scheduler = ux.a_2.c
				val ticks = kx.u_2(0L, 1L, TimeUnit.SECONDS, scheduler).k(scheduler)
				val checks = kx.f0_2(ticks, FunctionBridge(0, UpgradePollingCheck(pollingState)))
				// This passes 1 second and 5 minutes. The landing-tab chain below passes 100 ms
				// and 3 seconds.
				val timed = kx.w_2(checks).m(5L, TimeUnit.MINUTES)
				val source = ix.f_2(timed, zw.a_2.a())
				val onResult = EventConsumer(3, UpgradePollingResult(activity, upgradeStateAction, pollingState))
				val onError = ErrorConsumer(2, UpgradePollingFailure(upgradeStateAction, pollingState))
				val observer = ix.b_2(onResult, onError)
				source.k(observer)
				disposables.b(observer)
				// Returning here keeps the landing-tab chain from also starting.
				return
			}
		}

		val pollingState = PollingState()
		val landingTabHandler = LandingTabHandler(activity)
		val scheduler = ux.a_2.c
		val ticks = kx.u_2(0L, 100L, TimeUnit.MILLISECONDS, scheduler).k(scheduler)
		val checks = kx.f0_2(ticks, FunctionWrapper(3, LandingTabPollingCheck(pollingState)))
		val timed = kx.w_2(checks).m(3L, TimeUnit.SECONDS)
		val source = ix.f_2(timed, zw.a_2.a())
		val onResult = CallbackConsumer(2, LandingTabPollingResult(activity, landingTabHandler, pollingState))
		val onError = FailureConsumer(2, LandingTabPollingFailure(landingTabHandler, pollingState))
		val observer = ix.b_2(onResult, onError)
		source.k(observer)
		// The observer is added to the activity's disposables, which hold it from now on.
		disposables.b(observer)
	}
}
