package app.analytics

/**
 * A tracker that records screen views; AppContainer finds it among the composite's trackers.
 */
interface ScreenAnalyticsTracker
