package app.tasks3

/** Something holding queued updates: update applies them (or forces them), flush drops the queue once applied. */
interface PendingUpdater {
    fun update(force: Boolean)
    fun flush()
}
