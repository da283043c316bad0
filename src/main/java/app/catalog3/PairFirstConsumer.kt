package app.catalog3

import android.util.Pair
import app.hotspot.HotSpotStatusModel
import app.dralalia.MirovikManager
import app.rx.Emitter
import app.rx.create.EmitterSource

// Emits the first element of each received pair.
class PairFirstConsumer(emitter: EmitterSource.SourceEmitter<HotSpotStatusModel>) :
    MirovikManager.MirovikStatusCallback {
    val emitter: Emitter<HotSpotStatusModel> = emitter

    override fun accept(value: Any) {
        // The second element is ignored; a value that is not a Pair throws ClassCastException.
        val desc = value as Pair<HotSpotStatusModel, *>
        emitter.emit(desc.first)
    }

}
