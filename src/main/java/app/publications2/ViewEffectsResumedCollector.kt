/*
 * Turns one-off hub actions from a flow into navigation, dialogs and view updates on the
 * publications fragment. The outer collector restarts collection each time the owner reaches
 * RESUMED and cancels it when the owner drops below that state, so actions are handled only while
 * the screen is resumed. collectLatest cancels a handler still running when the next action
 * arrives. Each handler logs the action's class name and then dispatches on the HubAction subtype
 * in a single when.
 */
package app.publications2

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.actions2.IdleTimeoutActivity
import app.book.OpenNewspaperHelper
import app.account3.DismissClickListener
import app.di4.AppContainer
import accounts.ConfirmDialogListener
import app.extensions.onActivityResultObtainItem
import logging.Logger
import app.nav.AppNavigator
import app.permission.NotificationType
import app.publications.hub.PublicationsHubViewModel.HubAction
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import java.text.SimpleDateFormat
import java.util.Locale

class ViewEffectsResumedCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val viewEffects: Flow<HubAction>,
    private val hubFragment: PublicationsFragment
)  {
    suspend fun collect() {
        // Suspends until the owner is destroyed, and starts a new inner collector on each resume.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ViewEffectsCollector(viewEffects, hubFragment).collect()
        }
    }

    class ViewEffectsCollector(
        private val viewEffects: Flow<HubAction>,
        private val hubFragment: PublicationsFragment
    )  {
        suspend fun collect() {
            // A new stateless handler is built for each emission.
            viewEffects.collectLatest { viewEffect ->
                ViewEffectHandler(hubFragment).handle(viewEffect)
            }
        }
    }

    class ViewEffectHandler(
        private val hubFragment: PublicationsFragment
    ) {
        suspend fun handle(viewEffect: HubAction) {
            Logger.instance.tag("PublicationsHubFragment")
            // canonicalName is null for anonymous or local classes, and the message then shows
            // null.
            Logger.instance.log("processViewEffect ${viewEffect.javaClass.canonicalName}")
            when (viewEffect) {
                is HubAction.OnFilterClicked -> {
                    hubFragment.navigateWithFilter(viewEffect.filter, null)
                }
                is HubAction.OnSearchClicked -> {
                    // A parent fragment that implements FilterRequestListener receives the filter
                    // directly. Otherwise, filtered search opens from the router fragment, and the
                    // fourth argument is true only when the filter has neither search text nor
                    // categories.
                    val filter = viewEffect.filter
                    (hubFragment.parentFragment as? BasePublicationsFragment.FilterRequestListener)?.let {
                        it.onFilterSelected(filter)
                    } ?: run {
                        hubFragment.navigator.openFilteredSearch(
                            hubFragment.findRouterFragment(), false, filter,
                            filter.searchText == null && filter.categories.isEmpty(), ""
                        )
                    }
                }
                is HubAction.OpenOrder -> {
                    val filter = viewEffect.filter
                    // A service name is passed only when the filter names exactly one service;
                    // zero or several services, or no filter, give null.
                    val service = if (filter != null && filter.services.size == 1) {
                        filter.services[0]
                    } else {
                        null
                    }
                    val serviceName = service?.name
                    val date = viewEffect.date?.let {
                        // The date is kept only in Recently mode. It is formatted as
                        // year-month-day with Locale.US, so the digits stay ASCII whatever the
                        // device locale is.
                        if (filter != null && filter.type == NewspaperFilter.Mode.Recently) {
                            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it)
                        } else {
                            null
                        }
                    }

                    hubFragment.accountManager
                        .openNewOrderSimple(
                            hubFragment.routerFragment,
                            viewEffect.cid,
                            serviceName,
                            date,
                            -1
                        )
                }
                is HubAction.OpenDocument -> {
                    // Requires the fragment's activity to be an IdleTimeoutActivity; the unchecked
                    // cast throws for any other activity or for none.
                    OpenNewspaperHelper.openDocument(
                        hubFragment.activity as IdleTimeoutActivity,
                        viewEffect.document
                    )
                }
                is HubAction.OpenDeepLink -> {
                    viewEffect.link?.let {
                        // A present link goes through the deep link router, and only a null link
                        // falls back to an ACTION_VIEW intent for the url.
                        AppContainer.instance().deepLinkRouter.handleDeepLink(
                            hubFragment.routerFragment,
                            hubFragment.findRouterFragment(),
                            it
                        )
                    } ?: run {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(viewEffect.url))
                        hubFragment.startActivity(intent)
                    }
                }
                is HubAction.OpenProduct -> {
                    // An account that already holds the product gets the eligibility alert
                    // instead of the premium landing screen.
                    if (viewEffect.showPurchasedDialog) {
                        hubFragment.showAlert(
                            hubFragment.getString(R.string.trial_error_eligibility_title),
                            hubFragment.getString(R.string.trial_error_eligibility_product),
                            null
                        )
                    } else {
                        // Opens the landing screen with the long flag and the action's product id
                        // in the arguments bundle.
                        hubFragment.accountManager
                            .openVelmeLio(
                                hubFragment.routerFragment,
                                bundleOf(
                                    "is_long" to true,
                                    "product_id" to viewEffect.productId
                                )
                            )
                    }
                }
                is HubAction.OpenFreeTrial -> {
                    val title = hubFragment.getString(R.string.trial_error_eligibility_title)
                    // Three outcomes: an eligible account gets an information alert with a single
                    // button, a premium account opens the landing screen without a product id, and
                    // any other account gets a yes/no dialog.
                    if (viewEffect.eligible) {
                        hubFragment.showAlertWithButton(
                            title,
                            hubFragment.getString(R.string.trial_error_eligibility_unlimited),
                            hubFragment.getString(R
                                .string.trial_error_eligibility_unlimited_start_exploring),
                            null
                        )
                    } else if (viewEffect.isPremium) {
                        hubFragment.accountManager.openVelmeLio(
                            hubFragment.routerFragment,
                            bundleOf("is_long" to true)
                        )
                    } else {
                        // The dialog is shown only while the fragment is attached to an activity.
                        hubFragment.activity?.let { activity ->
                            AlertDialog.Builder(activity).apply {
                                setTitle(title)
                                setMessage(hubFragment.getString(R.string.trial_error_eligibility))
                                setPositiveButton(R.string.btn_yes, ConfirmDialogListener(2, hubFragment))
                                setNegativeButton(R.string.btn_no, DismissClickListener(1))
                                show()
                            }
                        }
                    }
                }
                is HubAction.SelectionChanged -> {
                    // The result listener is registered under the permissions key before any
                    // dialog opens, so it is in place to receive that dialog's result.
                    hubFragment.routerFragment?.onActivityResultObtainItem(
                        "permissions",
                        LocationResultListener(viewEffect.items, hubFragment)
                    )
                    // PUSH takes precedence over LOCATION. The geofencing prompt appears only when
                    // LOCATION is selected without PUSH and local news is enabled in the app
                    // configuration.
                    if (viewEffect.items.contains(NotificationType.PUSH)) {
                        hubFragment.accountManager
                            .openOnboardingDialog(hubFragment.routerFragment)
                    } else if (viewEffect.items.contains(NotificationType.LOCATION)) {
                        if (hubFragment.appConfig.features.isLocalNewsEnabled) {
                            hubFragment.accountManager
                                .showGeofencingPermission(hubFragment.routerFragment)
                        }
                    }
                }
                is HubAction.MirovikStatusChanged -> {
                    // With no hot spot button present, the new status is dropped.
                    hubFragment.hotSpotButton?.setHotSpot(viewEffect.status)
                }
            }
        }
    }
}
