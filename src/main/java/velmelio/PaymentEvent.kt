/*
 * One-off payment effects: a loading flag that defaults to true, and a navigation request.
 */
package velmelio

import app.payment.PaymentNavigationEvent
import app.viewmodel.Event

sealed interface PaymentEvent : Event {
    data class Loading(val isLoading: Boolean = true) : PaymentEvent
    data class PaymentAction(
        val paymentActionRequest: PaymentNavigationEvent,
    ) : PaymentEvent
}
