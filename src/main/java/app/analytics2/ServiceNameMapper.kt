/*
 * Maps a service to its name, for the joined linked-services property.
 */
package app.analytics2

import com.evsanor.pressreader.android.core.Service

object ServiceNameMapper : (Service) -> String {

    override fun invoke(service: Service): String {
        return service.name
    }
}
