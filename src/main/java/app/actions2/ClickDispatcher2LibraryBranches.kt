package app.actions2

import android.view.View
import app.account3.FunctionConsumer
import app.auth2.SwitchMapper
import app.catalog.ConsumerAdapter
import app.disposables.RxDisposables
import app.network.SingleFromEmitter
import app.remote.CallbackDispatcher
import velmelio.ErrorHandler
import velmelio.FilterReceiptsFunction
import velmelio.PaymentEvent
import velmelio.PaymentResultHandler
import velmelio.VelmeLioFragment
import io.SubscriptionQueryMapper

/**
 * ClickDispatcher2's kind 9 (restore purchases on VelmeLioFragment): its chain is built on a copy of
 * RxJava's single-create internals (app.network.SingleFromEmitter) and no caller passes kind 9.
 * Kept out of the build (README, left-out list).
 */
class ClickDispatcher2LibraryBranches(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            9 -> {
                val fragment = target as VelmeLioFragment
                with(fragment.viewModel) {
                    catalog?.also { issue ->
                        analyticsTracker.trackPremiumClick(issue.cid, issue.slug)
                    }
                    // Loading is sent before the purchase query is subscribed, so the UI can show
                    // progress until one of the handlers gets the result.
                    sendEvent(PaymentEvent.Loading(true))
                    val billing = billingService
                    // Query purchases, map them and filter the receipts on the io scheduler
                    val single = io.reactivex.Single.create(SingleFromEmitter(billing))
                        .flatMap(CallbackDispatcher(3, SubscriptionQueryMapper(billing)))
                        .flatMap(SwitchMapper(12, FilterReceiptsFunction(this)))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                        FunctionConsumer(9, PaymentResultHandler(this)),
                        ConsumerAdapter(9, ErrorHandler(this))
                    )
                    single.subscribe(observer)
                    // Adding the observer to the view model's disposables lets the pending query
                    // be disposed along with them.
                    RxDisposables.addDisposable(disposables, observer)
                }
            }
        }
    }
}
