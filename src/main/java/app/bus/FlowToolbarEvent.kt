package app.bus

/** Posted on the app bus by a flow's tool bar to open another screen; [eventId] names which. */
class FlowToolbarEvent(val eventId: Int) {
    companion object {
        const val START_SETTINGS = 1
        const val START_DOWNLOADS = 2
    }
}
