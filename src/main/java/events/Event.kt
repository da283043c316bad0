package events

/** One emission of a named event of the reader's event registry, carrying its value to each subscribed handler. */
class Event<T>(val name: String, val value: T)
