package app.account3

import android.view.View
import app.di4.AppContainer
import app.feed.OnboardingStatus
import app.feed.OnboardingStatusController
import app.onboarding2.OnboardingFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import onboarding.OnboardingNavigation
import onboarding.OnboardingPage

/**
 * ViewClickListener's types 4 and 7, moved out unchanged: they drive another version's onboarding
 * view model (page, navigation, OnboardingPage/OnboardingNavigation, moveTo, completeOnboarding) and
 * another version's article-details finish view (getView_onfinished). No app code hands type 4 or 7.
 * Kept out of the build (README, left-out list).
 */
class ViewClickListenerOtherBranches(
    val type: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            4 -> (target as OnboardingFragment).also { f ->
                val viewModel = f.viewModel
                val page = viewModel.page
                val navigation = viewModel.navigation
                // On Interests, a completed onboarding with a redirect URL goes to that redirect.
                // Otherwise the flow advances to Publications.
                if (page.value == OnboardingPage.Interests) {
                    viewModel.isLoading.k(false)
                    if (viewModel.hasRedirect() && viewModel.status.value == OnboardingStatus.COMPLETED) {
                        val redirectUrl = viewModel.redirectUrl
                        if (redirectUrl != null) {
                            navigation.k(OnboardingNavigation.Redirect(redirectUrl, viewModel.redirectParams))
                        }
                    } else {
                        // Only Interests maps to a next page, so any other value leaves the page
                        // unchanged.
                        val next = when (page.value as OnboardingPage?) {
                            OnboardingPage.Interests -> OnboardingPage.Publications
                            else -> null
                        }
                        if (next != null) {
                            viewModel.moveTo(next)
                        }
                    }
                } else if (page.value == OnboardingPage.Publications) {
                    // Read before the flags below mark onboarding as passed, because afterwards it
                    // would be true. So only the first completion clears the pending status.
                    val firstPass = !AppContainer.get().userSettings.isOnboardingPassed()
                    OnboardingStatusController.getInstance()
                    val settings = AppContainer.get().userSettings
                    val preferences = settings.preferences
                    // The preference and the settings object are both updated before
                    // notifyOnboardingStateChanged, so listeners see the finished state.
                    preferences.edit().putBoolean("need_show_onboarding", false).apply()
                    settings.setNeedShowOnboarding(false)
                    preferences.edit().putBoolean("is_onboarding_passed", true).apply()
                    settings.notifyOnboardingStateChanged()
                    if (firstPass) {
                        OnboardingStatusController.getInstance().setPending(false)
                    }
                    // A redirect takes precedence over completion. Without one, authorized users
                    // finish onboarding and everyone else is sent to authorization.
                    if (viewModel.hasRedirect()) {
                        val redirectUrl = viewModel.redirectUrl
                        if (redirectUrl != null) {
                            navigation.k(OnboardingNavigation.Redirect(redirectUrl, viewModel.redirectParams))
                        }
                    } else if (AppContainer.get().accountManager.isAuthorized()) {
                        viewModel.completeOnboarding()
                    } else {
                        viewModel.openAuthorization()
                    }
                }
            }
            7 -> (target as ArticleDetailsView).also { view ->
                view.getView_onfinished()?.hide()
            }
        }
    }
}
