package concurrent.queue;

import reactive.EventStream;

/**
 * Gives access to an EventStream of T values.
 */
public interface SourceProvider<T> {
    EventStream<T> getSource();
}
