package filters;

import busevents.SubscriptionChangedEvent;
import io.reactivex.functions.Predicate;

/** Filters on RxBus events. */
public final class EventFilters {
    private EventFilters() {
    }

    /** Lets every subscription change through (a null event is none). */
    public static final Predicate<SubscriptionChangedEvent> SUBSCRIPTION_FILTER = event -> event != null;
}
