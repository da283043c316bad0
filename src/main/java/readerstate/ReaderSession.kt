package readerstate

/** State of the current reading session. */
object ReaderSession {
    /** Counts reader actions in this session; reset when an item is marked read. */
    @JvmField
    var counter = 0
}
