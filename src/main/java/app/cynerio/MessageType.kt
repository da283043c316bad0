package app.cynerio

/** What a relay message asks of the other side; [value] is its number on the wire. */
enum class MessageType(val value: Int) {
    GET(0),
    SET(1),
    APPLY(2),
    CONSTRUCT(3),
    ENDPOINT(4),
    RELEASE(5)
}
