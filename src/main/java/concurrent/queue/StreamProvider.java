package concurrent.queue;

import reactive.Publisher;

/**
 * Gives access to a Publisher of T values.
 */
public interface StreamProvider<T> {
    Publisher<T> getStream();
}
