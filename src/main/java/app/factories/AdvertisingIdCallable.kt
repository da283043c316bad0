package app.factories

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.Callable

/** Reads the Play services advertising id of the device; empty when it has none. */
class AdvertisingIdCallable(private val deviceInfo: DeviceInfo) : Callable<String> {
    override fun call(): String =
        AdvertisingIdClient.getAdvertisingIdInfo(deviceInfo.context).id ?: ""
}
