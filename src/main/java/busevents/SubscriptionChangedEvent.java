package busevents;

/** Posted on the RxBus when the account's subscriptions changed. */
public final class SubscriptionChangedEvent {
}
