package app.network

import app.factories.DeviceInfo
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the app's user agent (app, OS and device) with every request of the online services. */
class DeviceInfoInterceptor(private val deviceInfo: DeviceInfo) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", deviceInfo.userAgent).build())
}
