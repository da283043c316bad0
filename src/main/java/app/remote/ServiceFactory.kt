/*
 * Dagger factory whose groupIndex picks the product: 0 yields the ReadArticlesSender object, 1 a
 * new CommentsClient, and any other index a GeneralAppInfo filled from the app container's device
 * info.
 */
package app.remote

import app.access.ServiceReachabilityManager
import app.di4.AppContainer
import app.di4.ContextHolder
import app.info.GeneralAppInfo
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ReadArticlesSender
import comments.CommentsClient

class ServiceFactory(
    private val groupIndex: Int,
    private val service: Any
) : dagger.internal.Factory<Any> {
    override fun get(): Any {
        return when (groupIndex) {
            0 -> {
                // The provider is resolved and its result is cast, so a provider of another type
                // fails here with ClassCastException before the sender is returned.
                val reachability = (service as javax.inject.Provider<*>).get() as ServiceReachabilityManager
                ReadArticlesSender
            }
            1 -> {
                CommentsClient().apply {
                    val s = (service as javax.inject.Provider<*>).get() as ServiceManager
                }
            }
            else -> {
                (service as ContextHolder).run {
                    // Device info is read from AppContainer.instance rather than from the
                    // ContextHolder.
                    val c = AppContainer.instance.appSettings.deviceInfo
                    GeneralAppInfo(
                        c.versionName,
                        c.versionName,
                        c.manufacturer,
                        c.model,
                        c.affiliationName,
                        c.serviceName,
                        c.deviceIdSource,
                        c.carrierName,
                        c.getDeviceIdHashCode()
                    )
                }
            }
        }
    }
}
