/*
 * Exposes a Reactive Streams Publisher of T through getStream.
 */
package concurrent.queue;

import org.reactivestreams.Publisher;

public interface StreamProvider<T> {
    Publisher<T> getStream();
}
