package app.color

import hotspotdata.HotspotStore
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Source of the hotspot MAC filter. No download of the filter ships with the app, so the source
 * reports that none is available and the status fetch sends no scanned addresses.
 */
class ScanObserver : SingleOnSubscribe<HotspotStore> {
    override fun subscribe(emitter: SingleEmitter<HotspotStore>) {
        emitter.onError(IllegalStateException("No hotspot filter available"))
    }
}
