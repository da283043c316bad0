/*
 * Runs after device authorization. It reports either a locale change or a bound service to the
 * lifecycle tracker, chosen by signIn, and then closes the fragment as cancelled.
 */
package app.ui4

import app.auth.DeviceAuthorizer
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

class ServiceLoginCallback(
    private val signIn: Boolean,
    private val providerId: String,
    private val fragment: BaseFragment
) : DeviceAuthorizer.AuthCallback {
    override fun onAuthorized(service: Service?, isSubscribed: Boolean, isReauthorize: Boolean) {
        if (signIn) {
            AppContainer.instance().lifecycleTracker.onLocaleChanged(providerId)
        } else if (!signIn) {
            // On this path service must be non-null, or the `!!` throws.
            AppContainer.instance().lifecycleTracker.onServiceBound(service!!, providerId)
        }

        fragment.finishCancelled()
    }
}
