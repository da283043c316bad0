package mediabrowser

import p30.a_2

class ErrorLogger(val service: MediaCatalog) : (Throwable) -> Unit {
    /**
     * Passes the throwable to a_2.a.d, then to downloadManager.onError.
     */
    override fun invoke(throwable: Throwable) {
        a_2.a.d(throwable)
        service.downloadManager.onError(throwable)
    }
}
