package app.remote

import android.net.Uri
import com.evsanor.pressreader.android.core.Service

/**
 * Group keys for the reachability check: services behind one server share a key, so one ping
 * answers for all of them.
 */
object ServiceKeys {

    /** The host of the service's url, or its name when the url is missing or has no host. */
    @JvmStatic
    fun keyOf(service: Service): String? =
        service.url?.let { Uri.parse(it).host }?.takeIf { it.isNotEmpty() } ?: service.name
}
