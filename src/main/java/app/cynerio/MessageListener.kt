package app.cynerio

/** Hears every message that comes back over the relay (as its JSON text). */
interface MessageListener {
    fun onMessage(json: String)
}
