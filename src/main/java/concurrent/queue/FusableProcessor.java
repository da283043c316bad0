/*
 * Joins the requestFusion queue contract with a Reactive Streams Subscriber.
 */
package concurrent.queue;

import org.reactivestreams.Subscriber;
public interface FusableProcessor<T> extends FusionQueue<T>, Subscriber {
}
