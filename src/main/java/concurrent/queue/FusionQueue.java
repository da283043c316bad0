/*
 * Extends the basic queue with one requestFusion call taking an int.
 */
package concurrent.queue;

public interface FusionQueue<T> extends Queue<T> {
    int requestFusion(int i);
}
