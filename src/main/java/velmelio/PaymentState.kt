/*
 * Payment screen UI state: payment data starting as Idle(false), the paywall step, an optional
 * thumbnail and the latest action outcome.
 */
package velmelio

import outcome.Outcome as ActionState
import android.graphics.Bitmap
import app.payment.PaymentData
import app.payment.PaywallStep
import app.viewmodel.UiState
import app.access.Resource

data class PaymentState(
    val paymentData: Resource<PaymentData> = Resource.Idle(false),
    val paymentContentType: PaywallStep? = null,
    val singleIssueThumbnail: Bitmap? = null,
    val actionState: ActionState? = null,
) : UiState
