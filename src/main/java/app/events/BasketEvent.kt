package app.events

/** Posted on the app bus when the store basket (the items picked for purchase) changed. */
class BasketEvent
