package app.events

import com.evsanor.pressreader.android.core.Service

/** Posted on the app bus when a service's account data changed (signed in, profile or settings updated). */
class ServiceEvent(@JvmField val service: Service)
