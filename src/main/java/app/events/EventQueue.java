/*
 * Wraps a ReadingFragment event list with createdAt and sentAt times; the list constructor zeroes
 * both.
 */
package app.events;

import java.util.List;

public final class EventQueue {
    public final long createdAt;
    public long sentAt;
    public final List<ReadingFragment> events;

    public EventQueue(List list) {
        this.createdAt = 0L;
        this.sentAt = 0L;
        this.events = list;
    }

    public EventQueue() {
        throw null;
    }
}
