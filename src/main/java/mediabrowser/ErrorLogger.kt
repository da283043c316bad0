package mediabrowser

import logging.Logger

class ErrorLogger(val service: MediaCatalog) : (Throwable) -> Unit {
    /**
     * Passes the throwable to Logger.e, then to downloadManager.onError.
     */
    override fun invoke(throwable: Throwable) {
        Logger.e(throwable)
        service.downloadManager.onError(throwable)
    }
}
