/*
 * One Rx consumer whose action depends on eventType. Type 0 logs the item as a Throwable. Type 1
 * clears StatusEvent.pending, republishes the status event and posts a StatusEventHandled. Any
 * other type casts the item to FeedEvent.
 */
package app.database;

import app.feed.cards.OwnerViewHolder;

import app.rx.SubjectHolder;

import events.StatusEvent;
import events.StatusEventHandled;

import events.FeedEvent;

import logging.Logger;

public final class EventConsumer implements io.reactivex.functions.Consumer {

    public static final int
            EVENT_CONSUMER1 = 0,
            EVENT_CONSUMER2 = 1;

    public final int eventType;

    public EventConsumer(final int eventType) {
        this.eventType = eventType;
    }

    @Override
    public final void accept(Object object) {
        switch (eventType) {

            // The item must be of this case's type, or the cast throws ClassCastException.
            case EVENT_CONSUMER1: {
                final Throwable e = (Throwable) object;
                Logger.channel.exception(e);
                break;
            }

            case EVENT_CONSUMER2: {
                final StatusEvent event = (StatusEvent) object;
                // pending is cleared before the event is published and before the handled notice
                // is posted.
                StatusEvent.pending = false;
                StatusEvent.subject.publish(event);
                SubjectHolder.INSTANCE.post(new StatusEventHandled());
                break;
            }

            default: {
                FeedEvent summary = (FeedEvent) object;
                int initialPosition = OwnerViewHolder.INITIAL_POSITION;
                break;
            }
        }
    }
}
