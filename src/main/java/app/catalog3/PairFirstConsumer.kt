package app.catalog3

import android.util.Pair
import app.hotspot.HotSpotStatusModel
import app.dralalia.MirovikManager
import io.reactivex.ObservableEmitter

// Emits the first element of each received pair.
class PairFirstConsumer(emitter: ObservableEmitter<HotSpotStatusModel>) :
    MirovikManager.MirovikStatusCallback {
    val emitter: ObservableEmitter<HotSpotStatusModel> = emitter

    override fun accept(value: Pair<HotSpotStatusModel, Boolean>) {
        // The second element is ignored.
        emitter.onNext(value.first)
    }

}
