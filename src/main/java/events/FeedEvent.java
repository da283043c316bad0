package events;

/**
 * A home feed event on the app's subject bus: OwnerViewHolder listens for it (EventConsumer kind 2).
 * Nothing in this version posts one.
 */
public final class FeedEvent {
}
