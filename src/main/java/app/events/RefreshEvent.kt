package app.events

/** Posted on the app event bus when the main screen's navigation has to be rebuilt. */
class RefreshEvent
