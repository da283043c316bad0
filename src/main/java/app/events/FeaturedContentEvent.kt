package app.events

/** Posted on the app bus when the featured content of the hub was updated. */
class FeaturedContentEvent
