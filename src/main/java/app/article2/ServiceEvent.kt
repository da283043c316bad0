/*
 * Event raised when the active service changes, carrying the new service.
 */
package app.article2

import app.viewmodel.Event
import com.evsanor.pressreader.android.core.Service

sealed interface ServiceEvent : Event {
    data class OnServiceChanged(val service: Service) : ServiceEvent
}
