package app.books.download

import com.evsanor.pressreader.android.core.ServiceManager
import com.google.gson.Gson

/**
 * Remote source for the user's book library: requests go to the service manager's current
 * service, and responses are read with gson.
 */
class LibraryService(val service: ServiceManager, val gson: Gson)
