/*
 * Reacts to an onboarding status by updating the onboarding preferences, optionally re-emitting a
 * follow-up status, and telling the shared OnboardingStatusController whether onboarding is still
 * needed. It then starts one of two polls on an io-scheduler interval, with the first passing tick
 * delivered on the main thread. The upgrade poll runs when both experiment keys are stored;
 * otherwise the landing-tab poll runs.
 */
package app.actions2

import app.analytics2.ConfigFlagCheck as LandingTabPollingCheck
import app.analytics2.FetchTimeoutHandler as LandingTabPollingFailure
import app.analytics2.OnboardingStarter as LandingTabPollingResult
import app.analytics2.OnboardingConfig as PollingState
import app.analytics2.OnboardingExperimentCheck as UpgradePollingCheck
import app.analytics2.TimeoutErrorHandler as UpgradePollingFailure
import app.analytics2.LongLoadHandler as UpgradePollingResult
import app.bridge.FunctionBridge
import app.bridge.FunctionBridge as FailureConsumer
import app.di4.AppContainer
import app.feed.OnboardingStatus
import app.feed.OnboardingStatusController
import app.bridge.FunctionBridge as FunctionWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver
import io.reactivex.schedulers.Schedulers
import app.rx.Subscriptions
import device.DeviceUtils
import com.evsanor.pressreader.android.MainActivity
import java.util.concurrent.TimeUnit

class OnboardingStatusHandler(val activity: MainActivity) : Function1<OnboardingStatus, Unit>
{

	override fun invoke(status: OnboardingStatus)
	{
		val onboardingStatusController = OnboardingStatusController.ControllerAccessor.getInstance()
		val serviceRegistry = AppContainer.instance.serviceRegistry
		// Stays true only for an aborted onboarding that was never passed, or a not-completed one
		// that falls into the onboarding experiment; every other path sets it false.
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
					setOnboardingIntroNeeded(false)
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
					setOnboardingIntroNeeded(false)
					updateBannerRotation()
				}
				// A previously passed onboarding turns the cancellation into a COMPLETED status
				// source.
				if (serviceRegistry.isOnboardingPassed())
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
					// Passed onboarding re-emits COMPLETED. Otherwise, an experiment user with
					// neither need flag stored as true re-emits CANCELLED_OR_ABORTED and keeps
					// needOnboarding true.
					if (isOnboardingPassed())
					{
						needOnboarding = false
						DeviceUtils.observableOf(OnboardingStatus.COMPLETED)
					} else if (isOnboardingExperiment()
						&& !statePrefs.getBoolean("need_show_onboarding", false)
						&& !statePrefs.getBoolean("need_show_onboarding_intro", false)
					)
					{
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
			// The disposable from subscribing to the follow-up status is stored in the
			// controller's disposables.
			onboardingStatusController.disposables.add(
				Subscriptions.subscribe(statusSource)
			)
		}

		// Reached on every path, after any follow-up status has been subscribed.
		onboardingStatusController.completion(needOnboarding)

		AppContainer.instance.appConfiguration
		AppContainer.instance.appConfigurationOnlineRepository
		val hasOnboardingExperimentState =
			AppContainer.instance.serviceRegistry
				.statePrefs.contains("show_onboarding_experiment_state")
		val disposables = activity.disposables

		if (hasOnboardingExperimentState)
		{
			AppContainer.instance.appConfiguration
			AppContainer.instance.appConfigurationOnlineRepository
			if (AppContainer.instance.serviceRegistry
					.statePrefs.contains("landing_tab_experiment_state"))
			{
				// In the upgrade path, checkOnboarding runs before polling starts.
				MainActivity.checkOnboarding(activity)
				val pollingState = PollingState()
				val upgradeStateAction = UpgradeStateAction(activity)
				val scheduler = Schedulers.io()
				// The interval starts with zero delay, so the first check runs at once and then
				// once every second.
				val ticks = Observable.interval(0L, 1L, TimeUnit.SECONDS, scheduler).subscribeOn(scheduler)
				val checks = ticks.filter(FunctionBridge(0, UpgradePollingCheck(pollingState)))
				// Only the first tick passing UpgradePollingCheck is taken; if none arrives within
				// five minutes, the timeout error goes to UpgradePollingFailure.
				val timed = checks.firstElement().timeout(5L, TimeUnit.MINUTES)
				val source = timed.observeOn(AndroidSchedulers.mainThread())
				val onResult = FunctionBridge(3, UpgradePollingResult(activity, upgradeStateAction, pollingState))
				val onError = FunctionBridge(2, UpgradePollingFailure(upgradeStateAction, pollingState))
				val observer = MaybeCallbackObserver(onResult, onError, Functions.EMPTY_ACTION)
				source.subscribe(observer)
				disposables.add(observer)
				// Returning here keeps the landing-tab poll from also starting.
				return
			}
		}

		// The same PollingState instance is passed to the check, result and failure callbacks, so
		// they share it.
		val pollingState = PollingState()
		val landingTabHandler = LandingTabHandler(activity)
		val scheduler = Schedulers.io()
		val ticks = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS, scheduler).subscribeOn(scheduler)
		val checks = ticks.filter(FunctionWrapper(3, LandingTabPollingCheck(pollingState)))
		// Ticks every 100 ms under a three-second timeout give about 30 checks before
		// LandingTabPollingFailure receives the timeout error.
		val timed = checks.firstElement().timeout(3L, TimeUnit.SECONDS)
		val source = timed.observeOn(AndroidSchedulers.mainThread())
		val onResult = FunctionBridge(2, LandingTabPollingResult(activity, landingTabHandler, pollingState))
		val onError = FailureConsumer(2, LandingTabPollingFailure(landingTabHandler, pollingState))
		val observer = MaybeCallbackObserver(onResult, onError, Functions.EMPTY_ACTION)
		source.subscribe(observer)
		// Adding the observer to the activity's disposables lets it be disposed together with
		// them.
		disposables.add(observer)
	}
}
