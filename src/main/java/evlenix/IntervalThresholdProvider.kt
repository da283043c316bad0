package evlenix

import app.events.EventBus

// Minimum time an entry has to last before it is recorded; 0 when nothing is set.
object IntervalThresholdProvider : Function0<Int> {
    /**
     * Used as a lazy initializer, so a tracker keeps the value it read first.
     */
    override fun invoke(): Int = (EventBus.getDefault().getStickyEvent() as EventBus?)?.value ?: 0
}
