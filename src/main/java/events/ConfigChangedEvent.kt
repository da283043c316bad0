package events

/** Posted on the app bus after new remote config values have been stored; keys are the changed keys. */
class ConfigChangedEvent(val keys: Set<String>)
