package app.analytics

/**
 * A tracker that records analytics events; AppContainer finds it among the composite's trackers.
 */
interface EventAnalyticsTracker
