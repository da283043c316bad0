package velmelio

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.hc.R
import app.payment.NewspaperInfoMapper
import app.payment.PaymentNavigationEvent
import app.payment.PaymentNavigationEvent.AccountScreen as Screen
import io.ManagerCallbacks
import display.DisplayUtils as SplitViewUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.actions2.IdleTimeoutActivity
import app.reader.trial.TrialPresenter
import app.di4.AppContainer as AppServices
import app.service.ServiceSelectionDialog
import app.access.TransitionType

/**
 * Collects payment events while the owner is resumed and turns each one into view updates or
 * navigation on the fragment.
 */
class ObserveViewModelCoroutine(
    private val lifecycleOwner: LifecycleOwner,
    private val stateFlow: Flow<PaymentEvent>,
    private val fragment: VelmeLioFragment,
) {
    /**
     * repeatOnLifecycle cancels collection when the owner drops below RESUMED and restarts it on
     * the next resume, so no view is touched while paused; the call suspends until the owner is
     * destroyed.
     */
    suspend operator fun invoke() = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // collectLatest cancels handling of an older event when a newer one arrives, but every
        // branch here runs without suspending, so each finishes first.
        stateFlow.collectLatest { event ->
            when (event) {
                is PaymentEvent.Loading -> {
                    val isLoading = event.isLoading
                    // The loading view and the go-premium container are kept mutually exclusive:
                    // exactly one is visible.
                    fragment.binding.productsLoadingView.isVisible = isLoading
                    fragment.binding.llGoPremiumContainer.isVisible = !isLoading
                }

                is PaymentEvent.PaymentAction -> {
                    val paymentActionRequest = event.paymentActionRequest
                    // Every navigation outcome ends the progress indicator first, whichever branch
                    // runs below.
                    fragment.dismissProgress()
                    when (paymentActionRequest) {
                        is PaymentNavigationEvent.Finish -> {
                            fragment.finishWithResult(paymentActionRequest.code, null)
                        }

                        is PaymentNavigationEvent.OpenPaymentConfirmation -> {
                            fragment.routerFragment
                        }

                        is PaymentNavigationEvent.OpenScreen -> {
                            val screen = paymentActionRequest.screen
                            val data = paymentActionRequest.args
                            val requestCode = paymentActionRequest.requestCode
                            when (screen) {
                                Screen.RegisterAccount ->
                                    AppServices.getInstance().router.openRegistration(fragment.routerFragment, data, requestCode)

                                Screen.AuthorizeAccount -> {
                                    AppServices.getInstance().router.openAccountDialog(fragment.routerFragment, data, requestCode, fragment)
                                }

                                Screen.Confirmation -> {
                                    val router = AppServices.getInstance().router
                                    val routerFragment = fragment.routerFragment
                                    var args = data
                                    // -1 means no result is expected; any other code goes into the
                                    // args under "requestForResult", and a Bundle is created when
                                    // none was given.
                                    if (requestCode != -1) {
                                        if (args == null) {
                                            args = Bundle()
                                        }
                                        args.putInt("requestForResult", requestCode)
                                    }
                                    val dialog = router.fragmentFactory.createPremiumConfirmationFragment(args)
                                    // On tablets the confirmation is shown as a dialog in the
                                    // router fragment's child manager; otherwise it is pushed with
                                    // a dialog transition. A null routerFragment shows nothing,
                                    // yet this fragment is still dismissed.
                                    if (SplitViewUtils.isTablet()) {
                                        routerFragment?.childFragmentManager?.let {
                                            dialog.show(it, "PremiumConfirmationFragment")
                                        }
                                    } else {
                                        routerFragment?.openFragment(dialog, null, TransitionType.DIALOG)
                                    }
                                    fragment.dismiss()
                                }

                                else -> {}
                            }
                        }

                        is PaymentNavigationEvent.Dismiss -> {
                            // A presenter left from an earlier Dismiss is disposed first, so at
                            // most one is pending.
                            fragment.pendingCleanup?.let {
                                it.dispose()
                                fragment.pendingCleanup = null
                            }
                            // The holder lets each callback reach the presenter it belongs to in
                            // order to dispose it.
                            val trialPresenterRef = Ref.ObjectRef<TrialPresenter>()
                            val presenter = TrialPresenter(fragment.activity)
                            presenter.onFailure = functional.Action {
                                trialPresenterRef.element!!.dispose()
                                fragment.pendingCleanup = null
                            }
                            presenter.onSuccess = functional.Action {
                                trialPresenterRef.element!!.dispose()
                                fragment.dismiss()
                            }
                            presenter.openTrialOrRouter()
                            trialPresenterRef.element = presenter
                            // Kept on the fragment so a later Dismiss can dispose it; the failure
                            // callback clears it again.
                            fragment.pendingCleanup = trialPresenterRef.element
                        }

                        is PaymentNavigationEvent.OpenAvailableNewspaper ->
                            (fragment.activity as IdleTimeoutActivity?)?.let {
                                // true opens the issue, while the download branch below passes
                                // false.
                                NewspaperInfoMapper.openNewspaper(it,
                                    paymentActionRequest.getIssuesResponse,
                                    true)
                            }

                        is PaymentNavigationEvent.DownloadAvailableNewspaper ->
                            (fragment.activity as IdleTimeoutActivity?)?.let {
                                NewspaperInfoMapper.openNewspaper(it,
                                    paymentActionRequest.getIssuesResponse,
                                    false)
                            }

                        is PaymentNavigationEvent.StartOrder ->
                            (fragment.activity as IdleTimeoutActivity?)?.let { activity ->
                                if (fragment.paymentBridge == null) {
                                    // The bridge is created once per fragment and reused; each
                                    // order replaces its listener with callbacks bound to that
                                    // request.
                                    fragment.paymentBridge = AppServices.getInstance().createPresenter(activity)
                                }
                                val paybridge = fragment.paymentBridge
                                paybridge?.let {
                                    paybridge.dismissCallback = ManagerCallbacks(paymentActionRequest, fragment)
                                    NewspaperInfoMapper.applyStartOrder(paymentActionRequest, paybridge)
                                }
                            }

                        is PaymentNavigationEvent.Purchase2 -> throw null!!

                        is PaymentNavigationEvent.SelectService -> if (!fragment.isActivityGone) {
                            ServiceSelectionDialog.showServiceSelectionDialog(fragment.requireActivity(),
                                paymentActionRequest.allServices,
                                ServiceSelectedHandler(paymentActionRequest))
                        }

                        is PaymentNavigationEvent.GetThumbnailMetrics ->
                            fragment.activity?.let {
                                // The callback receives the activity and 174 dp converted to
                                // pixels as the thumbnail size.
                                paymentActionRequest.callback.invoke(it, SplitViewUtils.dpToPx(174))
                            }

                        is PaymentNavigationEvent.ShowNetworkError ->
                            if (!fragment.isActivityGone) {
                                val activity = fragment.requireActivity()
                                val positiveCallback = paymentActionRequest.callback
                                // Retry runs the event's own callback; cancel runs NavigationMenu
                                // for this fragment.
                                val negativeCallback = NavigationMenu(fragment)
                                AlertDialog.Builder(activity)
                                    .setTitle(R.string.error_dialog_title)
                                    .setMessage(R.string.error_contacting_server)
                                    .setPositiveButton(R.string.btn_retry,
                                        DialogInterface.OnClickListener { _, _ -> positiveCallback.invoke() })
                                    .setNegativeButton(R.string.btn_cancel,
                                        DialogInterface.OnClickListener { _, _ -> negativeCallback.invoke() })
                                    .show()
                            }
                        else -> {}
                    }
                }
            }
        }
    }
}
