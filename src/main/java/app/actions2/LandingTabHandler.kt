/*
 * Applies a landing-tab experiment result. On a call where nothing is stored yet and the tab maps
 * to a deep link, it records the start screen, stores the tab and routes the activity there. Every
 * call then updates the onboarding experiment state and may run the onboarding check.
 */
package app.actions2

import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

class LandingTabHandler(val activity: MainActivity) : Function3<Int, Boolean, Throwable?, Unit>
{

	override fun invoke(tab: Int, onboardingExperimentState: Boolean, experimentError: Throwable?)
	{
		AppContainer.instance.appConfiguration
		AppContainer.instance.appConfigurationOnlineRepository
		val lastTab = AppContainer.instance.serviceRegistry
			.statePrefs.contains("landing_tab_experiment_state")

		// The stored tab marks the experiment as applied. Tab 1, for example, yields no deep link
		// and stores nothing, so a later call evaluates the tab again.
		if (!lastTab)
		{
			val deepLinkItem = when (tab)
			{
				0 -> DeepLinkItem.Newsfeed("TopNews", null)
				2 -> DeepLinkItem.PublicationsCatalog()
				else -> null
			}

			// pendingDeepLink is overwritten even when the mapping gives null, which clears any
			// earlier pending link.
			activity.pendingDeepLink = deepLinkItem
			if (deepLinkItem != null)
			{
				when (deepLinkItem)
				{
					is DeepLinkItem.Newsfeed ->
					{
						AppContainer.instance.serviceRegistry
							.setUserStartActivity("Newsfeed", true)
						val sf = AppContainer.instance.serviceRegistry.statePrefs
						sf.edit().putBoolean("is_showing_banners_on_homescreen", true).apply()
					}

					is DeepLinkItem.PublicationsCatalog ->
					{
						AppContainer.instance.serviceRegistry
							.setUserStartActivity("LocalStore", true)
					}

					else ->
					{
					}
				}
				AppContainer.instance.serviceRegistry
					.statePrefs.edit()
					.putInt("landing_tab_experiment_state", tab)
					.apply()

				val router = activity.routerFragment
				router.popToRootChild()
				// Popping only when the router is added and its child manager has not saved state
				// avoids fragment transactions after state save.
				if (router.isAdded && !router.childFragmentManager.isStateSaved())
				{
					router.popChildFragment()
				}

				val deepLink = activity.pendingDeepLink
				if (deepLink != null)
				{
					val router = activity.routerFragment
					router.popToRootChild()
					if (router.isAdded && !router.childFragmentManager.isStateSaved())
					{
						router.popChildFragment()
					}
					activity.navigateToDeepLink(deepLink)
				}
			}
		}

		activity.setOnboardingExperimentState(
			MainActivity.canShowUpgradeDialog(
				activity,
				onboardingExperimentState,
			)
		)

		// checkOnboarding is skipped once the activity is finishing.
		if (!activity.isFinishing)
		{
			MainActivity.checkOnboarding(activity)
		}
	}
}
