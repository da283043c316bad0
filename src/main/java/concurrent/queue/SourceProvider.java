package concurrent.queue;

import io.reactivex.Observable;

/**
 * Gives access to an Observable of T values.
 */
public interface SourceProvider<T> {
    Observable<T> getSource();
}
