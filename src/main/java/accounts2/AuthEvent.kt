/*
 * Sealed Event set: authentication required, selected Service updated, or dismiss.
 */
package accounts2

import app.viewmodel.Event
import com.evsanor.pressreader.android.core.Service

sealed interface AuthEvent : Event {

    data class OnAuthRequired(val iaUserRegistered: Boolean) : AuthEvent

    data class OnSelectedServiceUpdate(val service: Service) : AuthEvent

    object Dismiss : AuthEvent
}
