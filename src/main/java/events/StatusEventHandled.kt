package events

/** Posted on the app bus once a status event was handed on (app.database.EventConsumer). */
class StatusEventHandled
