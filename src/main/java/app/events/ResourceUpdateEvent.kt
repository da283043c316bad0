package app.events

/**
 * Posted on the app's event bus when new urls arrive for a downloadable resource (see
 * ResourceType), so that screens built from it reload; resourceName tells which resource.
 */
class ResourceUpdateEvent(@JvmField val resourceName: String?)
