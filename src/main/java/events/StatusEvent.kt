package events

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A status update handed on to its subscribers through [subject]; [pending] stays true while one
 * is awaited (app.database.EventConsumer clears it before publishing).
 */
class StatusEvent {

    /** Keeps the latest status event and replays it to new subscribers. */
    class Channel {
        private val relay = BehaviorSubject.create<StatusEvent>()

        fun publish(event: StatusEvent) = relay.onNext(event)

        fun observe(): Observable<StatusEvent> = relay
    }

    companion object {
        @JvmField var pending = false
        @JvmField val subject = Channel()
    }
}
