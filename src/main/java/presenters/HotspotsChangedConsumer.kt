package presenters

import app.garsanor.MirovikPopupPresenter
import events.HotspotsChangedEvent
import io.reactivex.functions.Consumer

/**
 * Lets the hotspot popup show the status it kept back, once the hotspot state changed.
 */
class HotspotsChangedConsumer(private val presenter: MirovikPopupPresenter) : Consumer<HotspotsChangedEvent> {
    override fun accept(event: HotspotsChangedEvent) {
        presenter.showPending()
    }
}
