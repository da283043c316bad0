package concurrent.queue;

import reactive.Observer;

/**
 * An Observer that also filters values through test.
 */
public interface PredicateSource<T> extends Observer<T> {
    boolean test(T t);
}
