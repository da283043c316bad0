package flow

/** An inline ad's loaded/failed/closed callback in the article view; the article does nothing on them. */
object AdEventHandler : () -> Unit {
    override fun invoke() {
    }
}
