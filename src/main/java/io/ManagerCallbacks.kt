package io

import app.payment.PaymentNavigationEvent
import app.access.OrderHelper
import velmelio.VelmeLioFragment

/**
 * Hands the outcome of the issue order that the paywall started back to the paywall: the order
 * request's completion gets whether the order went through.
 */
class ManagerCallbacks(
    private val request: PaymentNavigationEvent.StartOrder,
    private val fragment: VelmeLioFragment,
) : OrderHelper.DismissCallback, (Boolean) -> Unit {

    /** The order dialog closed: [success] tells whether the order went through. */
    override fun onDismissed(success: Boolean) = invoke(success)

    override fun invoke(success: Boolean) {
        if (fragment.isAdded) request.completion(success)
    }
}
