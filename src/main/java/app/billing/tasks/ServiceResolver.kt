package app.billing.tasks

import com.evsanor.pressreader.android.core.Service

/** The service requests go to when the caller names none: the current (active) one. */
object ServiceResolver {
    @JvmStatic
    fun getActiveService(): Service? = Service.getActive()
}
