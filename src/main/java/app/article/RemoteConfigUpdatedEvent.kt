package app.article

/** Posted on the app event bus once fetched remote config values have been activated and applied. */
class RemoteConfigUpdatedEvent
