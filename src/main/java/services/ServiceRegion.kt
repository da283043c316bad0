package services

import com.evsanor.pressreader.android.core.Service

/** The catalog region of a service; its [code] keys region-bound data such as the categories list. */
class ServiceRegion private constructor(val code: String?) {
    companion object {
        /** The service's region, or its name when it has none. */
        @JvmStatic
        fun of(service: Service?): ServiceRegion = ServiceRegion(service?.region ?: service?.name)
    }
}
