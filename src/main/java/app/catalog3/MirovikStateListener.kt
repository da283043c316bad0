/*
 * Bridges a Boolean callback to an RxJava emitter. Each call reads the manager's current status
 * afresh through owner and pushes it to the observable.
 */
package app.catalog3

import app.hotspot.HotSpotStatusModel
import io.reactivex.ObservableEmitter

// Emits the controller's current hotspot status whenever invoked.
class MirovikStateListener(val owner: MirovikHolder, emitter: ObservableEmitter<HotSpotStatusModel>) :
    Function1<Boolean, Unit> {
    val emitter: ObservableEmitter<HotSpotStatusModel> = emitter

    override fun invoke(p1: Boolean) {
        val hotspot_status = owner.mirovikController.currentStatus
        emitter.onNext(hotspot_status)
    }

}
