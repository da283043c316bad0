package app.reader.toolbar

/**
 * An event after which the user's entitlements may have changed (for example the auto-delivery
 * setting); IxnoTorCallback reschedules the auto-delivery sync on each one.
 */
interface EntitlementRefreshType
