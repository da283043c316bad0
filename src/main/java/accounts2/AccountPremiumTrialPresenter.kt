/*
 * Turns account-screen events into a list state and one-shot effects. On LoadAccounts it picks the
 * selected service, decides whether the premium-trial add item and the sign-in item appear, and
 * sets those flags on the shared mapper. It then publishes the mapped service list and, if a
 * service was chosen, an effect naming it. The mapper's flags must be set before mapItems runs,
 * since the list is built from them. Cancel logs the trial offer as Proceed and dismisses; Refresh
 * asks for auth, saying whether the current service has a registered user.
 */
package accounts2

import analytics3.CompositeAnalyticsTracker
import analytics3.ReaderEventListener
import app.access.NetworkUtils
import app.access.ServiceReachabilityManager
import app.account.AccountListMapper
import app.book.repository.ServiceStateTracker
import app.factories.AppSettings
import app.viewmodel.BaseViewModel
import app.viewmodel.UiEvent
import app.viewmodel.UiState
import com.evsanor.pressreader.android.core.ServiceManager

internal class AccountPremiumTrialPresenter(
    private val accountPmMapper: AccountListMapper,
    private val userSettings: AppSettings,
    private val serviceManager: ServiceManager,
    private val subscriptionRepository: ServiceStateTracker,
    private val serviceReachability: ServiceReachabilityManager,
    private val analyticsTracker: CompositeAnalyticsTracker,
) : BaseViewModel<AccountEvent, ServicesEvent, AuthEvent>() {
    /**
     * When true, no default or selected service is chosen, even if the event carries one.
     */
    var skipDefaultService = false

    override fun createInitialState(): ServicesEvent = ServicesEvent.ServicesRequested

    override fun handleAction(event: AccountEvent) {
        event as AccountEvent
        when (event) {
            is AccountEvent.LoadAccounts -> {
                val defaultService =
                    if (skipDefaultService) null else serviceManager.services.firstOrNull()
                // Example: services [A, B] and event.service = C gives C, or A if resetSelected is
                // true; event.service = null gives A; an empty list gives null.
                val selectedService =
                    if (skipDefaultService) null
                    else if (event.resetSelected) defaultService else (event.service ?: defaultService)

                // All four must hold: the "is_trial_available" preference (true if unset), a
                // current service that is not a registered user, trial eligibility, and no
                // registered services. A missing current service, or one with no subscription
                // data, counts as not registered.
                val showAddItem =
                    userSettings.preferences.getBoolean("is_trial_available", true) &&
                        serviceManager.currentService
                            ?.takeIf { subscriptionRepository.currentValue(it)?.data != null }
                            ?.isRegisteredUser() != true &&
                        serviceManager.currentService?.trialEligibility?.eligible == true &&
                        serviceManager.getRegisteredServices().isEmpty()
                // The Presented event is logged on every LoadAccounts that shows the item, not
                // only the first.
                if (showAddItem) {
                    analyticsTracker.onOnboardingResult(
                        card = ReaderEventListener.OnboardingStep.PremiumTrial,
                        action = ReaderEventListener.OfferAction.Presented,
                        context = ReaderEventListener.HomeTab.Accounts,
                    )
                }
                val showSignInItem = NetworkUtils.checkNetworkState()
                accountPmMapper.apply {
                    // The sign-in item needs a network connection, no services and no accessible
                    // service at the same time.
                    this.showSignInItem = showSignInItem && serviceReachability.hasNoServices() && !serviceReachability.hasAccessibleService()
                    this.showAddItem = showAddItem
                    this.selectedService = selectedService
                    this.useAddAccountLabel = serviceManager.shouldUseAddAccountLabel()
                }
                setState(
                    ServicesEvent.ServicesLoaded(
                        accountPmMapper.mapItems(serviceManager.services)
                    )
                )
                // No effect is sent when the selection is null, for example when
                // skipDefaultService is set.
                if (selectedService != null) {
                    setEffect(AuthEvent.OnSelectedServiceUpdate(selectedService))
                }
            }

            AccountEvent.Cancel -> {
                analyticsTracker.onOnboardingResult(
                    card = ReaderEventListener.OnboardingStep.PremiumTrial,
                    action = ReaderEventListener.OfferAction.Proceed,
                    context = ReaderEventListener.HomeTab.Accounts,
                )
                setEffect(AuthEvent.Dismiss)
            }

            AccountEvent.Refresh -> {
                // Passes true only when a current service exists and its user is registered; a
                // missing service gives false.
                setEffect(AuthEvent.OnAuthRequired(serviceManager.currentService?.isRegisteredUser() == true))
            }
        }
    }
}
