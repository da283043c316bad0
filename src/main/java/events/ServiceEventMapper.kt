/*
 * Looks up the Service named by a ServiceSignInEvent; as a function type, it can be passed
 * wherever a mapping function is expected.
 */
package events

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

/**
 * Finds the service a sign-in event names.
 */
class ServiceEventMapper : (ServiceSignInEvent) -> Service? {
    /**
     * The service manager is fetched from the app container on every call, not held in a field.
     */
    override fun invoke(event: ServiceSignInEvent): Service? =
        AppContainer.instance().serviceManager.findService(event.serviceName)

    companion object {
        // A single shared instance that Java reads as a static field.
        @JvmField
        val instance = ServiceEventMapper()
    }
}
