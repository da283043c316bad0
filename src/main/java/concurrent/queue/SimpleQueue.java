/*
 * The basic queue contract under a separate type, with nothing added.
 */
package concurrent.queue;

public interface SimpleQueue<T> extends Queue<T> {
}
