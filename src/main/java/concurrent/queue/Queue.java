/*
 * Minimal queue contract over T: offer, poll, isEmpty and clear.
 */
package concurrent.queue;

public interface Queue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T t);

    T poll();
}
