package app.books.download

import com.evsanor.pressreader.android.core.ServiceManager
import com.google.gson.Gson

/**
 * Remote source for book purchases and licences: requests go to the service manager's current
 * service, and responses are read with gson.
 */
class PurchaseService(val service: ServiceManager, val gson: Gson)
