package app.reader.toolbar

/** Posted on the app bus when the auto-delivery ("auto_delivery") setting changes. */
class IxnoTorChangedEvent : EntitlementRefreshType
