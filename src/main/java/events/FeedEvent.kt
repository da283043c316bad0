package events

/**
 * Posted on the app bus when a home feed's content changed; the shared-pages card listens for it
 * (app.database.EventConsumer kind 2).
 */
class FeedEvent
