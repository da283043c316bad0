package events

/**
 * Posted on the app bus when the content of a publication (cid) changed on the server.
 */
class ContentUpdateEvent(val cid: String)
