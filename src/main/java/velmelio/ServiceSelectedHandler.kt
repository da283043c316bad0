/*
 * Passes a chosen service straight to the callback held by the SelectService navigation event.
 */
package velmelio

import app.payment.PaymentNavigationEvent
import com.evsanor.pressreader.android.core.Service

internal class ServiceSelectedHandler(private val holder: PaymentNavigationEvent.SelectService) : (Service) -> Unit {
    override fun invoke(service: Service) {
        holder.callback.invoke(service)
    }
}
