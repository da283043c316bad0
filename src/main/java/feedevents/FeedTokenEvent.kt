package feedevents

/** Posted on the event bus when the home feed settles on a position: the feed token of the item seen. */
class FeedTokenEvent(val token: String?)
