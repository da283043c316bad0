package events

/**
 * Posted on the app bus when the hotspot state changed; available tells whether a hotspot can be
 * used now.
 */
class HotspotsChangedEvent(val available: Boolean)
