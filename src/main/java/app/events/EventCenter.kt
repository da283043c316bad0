package app.events

import app.rx.SubjectHolder

/** Where app-wide events are posted: the app bus of SubjectHolder. */
object EventCenter {
    @JvmField
    val appBus: SubjectHolder.Bus = SubjectHolder.bus
}
