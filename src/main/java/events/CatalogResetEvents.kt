package events

/** Posted on the event bus to drop every cached catalog list. */
class CatalogResetEvent

/** Posted once the cached catalog lists were dropped after a CatalogResetEvent. */
class CatalogResetCompletedEvent

/** Posted on the event bus to drop the cached lists that depend on the user's favourites. */
class CatalogPartialResetEvent

/** Posted once the favourites-dependent lists were dropped after a CatalogPartialResetEvent. */
class CatalogPartialResetCompletedEvent
