package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the app bus when the server reports that a service's account was activated. */
class ServiceActivatedEvent(@JvmField val service: Service)
