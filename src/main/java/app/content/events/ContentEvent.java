/*
 * Declares a marker event type with one shared, field-less EmptyEvent instance.
 */
package app.content.events;

import app.viewmodel.Event;

public interface ContentEvent extends Event {
    final class EmptyEvent implements ContentEvent {
        public static final EmptyEvent instance = new EmptyEvent();
    }
}
