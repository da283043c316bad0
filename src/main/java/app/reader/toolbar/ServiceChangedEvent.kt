package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the app bus when requests move to another service; oldService is the one left, if known. */
class ServiceChangedEvent @JvmOverloads constructor(
    @JvmField val newService: Service?,
    @JvmField val oldService: Service? = null
) {
    val service: Service? get() = newService
}
