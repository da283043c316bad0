package concurrent.queue;

import streams.Subscriber;

/**
 * A fusion-capable queue that also acts as a Subscriber.
 */
public interface FusableProcessor<T> extends FusionQueue<T>, Subscriber {
}
