/*
 * Defines the closed set of events the payment view model sends. Some events carry callbacks so
 * the receiver can report back: StartOrder's completion, SelectService's chosen service,
 * GetThumbnailMetrics and ShowNetworkError.
 */
package app.payment

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.registration.Subscription

/**
 * Navigation events of the payment flow.
 */
sealed class PaymentNavigationEvent {
    /**
     * Asks to open one of the AccountScreen screens, with arguments and a request code for the
     * result.
     */
    data class OpenScreen(
        val screen: PaymentNavigationEvent.AccountScreen,
        val args: android.os.Bundle,
        val requestCode: Int,
    ) : PaymentNavigationEvent()

    /**
     * Ends the flow with a result code; the authorization handler sends -1.
     */
    data class Finish(val code: Int) : PaymentNavigationEvent()

    /**
     * Event to start an order for an [GetIssuesResponse] with a [Purchase].
     */
    data class StartOrder(
        val getIssuesResponse: GetIssuesResponse,
        val item: Purchase?,
        val completion: (Boolean) -> Unit) : PaymentNavigationEvent()
    /**
     * Every field has a default, so callers set only what applies; requestCode defaults to 2000.
     */
    data class OpenPaymentConfirmation(
        val bundleProduct: BundleProduct? = null,
        val subscription: Subscription? = null,
        val bundle: Bundle? = null,
        val newspaperBundle: NewspaperBundleInfo? = null,
        val service: Service? = null,
        val fromTrialBanner: Boolean = false,
        val requestCode: Int = 2000,
        val getIssuesResponse: GetIssuesResponse? = null,
    ) : PaymentNavigationEvent()

    /** Requests the download of an issue. */
    data class DownloadAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) :
        PaymentNavigationEvent()

    /** Lets the user pick one of the services. */
    data class SelectService(
        val allServices: List<Service>,
        val callback: (Service?) -> Unit,
    ) : PaymentNavigationEvent()

    data class GetThumbnailMetrics(
        val callback: (Activity, Int) -> Unit
    ) : PaymentNavigationEvent()

    /**
     * Carries no data, so one shared object serves every cancel.
     */
    object Cancel : PaymentNavigationEvent()
    /**
     * Carries only a no-argument callback for the receiver to invoke.
     */
    data class ShowNetworkError(
        val callback: () -> Unit
    ) : PaymentNavigationEvent()
    data class OpenAvailableNewspaper(val getIssuesResponse: GetIssuesResponse) :
        PaymentNavigationEvent()
    /**
     * Targets of OpenScreen.
     */
    enum class AccountScreen {
        RegisterAccount,
        AuthorizeAccount,
        Confirmation
    }

    /**
     * bundle is typed Any?, so any payload fits; toString reports the name Purchase instead of
     * Purchase2.
     */
    data class Purchase2(
        val bundle: Any? = null,
        val requestCode: Int = 0
    ) : PaymentNavigationEvent() {
        override fun toString(): String {
            return "Purchase(bundle=$bundle, requestCode=$requestCode)"
        }
    }

    object NoOp : PaymentNavigationEvent()

    /** Closes the paywall, through the trial offer where one applies. */
    object Dismiss : PaymentNavigationEvent()
    object Empty : PaymentNavigationEvent()
}
