/*
 * Holds the list of available services and the selected one; either may be null.
 */
package app.calretra

import com.evsanor.pressreader.android.core.Service

data class SourceState(
    val services: List<Service>?,
    val selectedService: Service?
)
