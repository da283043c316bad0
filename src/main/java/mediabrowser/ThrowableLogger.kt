package mediabrowser

import logging.Logger

class ThrowableLogger(val service: MediaCatalog) : (Throwable) -> Unit {
    /**
     * Same as ErrorLogger: Logger.e first, then downloadManager.onError.
     */
    override fun invoke(throwable: Throwable) {
        Logger.e(throwable)
        service.downloadManager.onError(throwable)
    }
}
