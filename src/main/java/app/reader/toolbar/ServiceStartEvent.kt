package app.reader.toolbar

import com.evsanor.pressreader.android.core.Service

/** Posted on the app bus when a service has started (signed in and its catalog loaded). */
class ServiceStartEvent(@JvmField val service: Service?)
