package app.books.download

import app.factories.DeviceInfo
import com.evsanor.pressreader.android.core.ServiceManager

/**
 * Remote source for book content licences: requests go to the service manager's current service,
 * and a licence is bound to this device's key.
 */
class ContentService(val service: ServiceManager, val deviceInfo: DeviceInfo)
