package mediabrowser

import p30.a_2

class ThrowableLogger(val service: MediaCatalog) : (Throwable) -> Unit {
    /**
     * Same as ErrorLogger: a_2.a.d first, then downloadManager.onError.
     */
    override fun invoke(throwable: Throwable) {
        a_2.a.d(throwable)
        service.downloadManager.onError(throwable)
    }
}
