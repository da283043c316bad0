package app.books.download

import com.evsanor.pressreader.android.core.ServiceManager

/** The book download manager the DI graph provides; it holds the services its downloads go through. */
class BookDownloadManager(val serviceManager: ServiceManager)
