/*
 * An RxJava Observer that can also test a value of T.
 */
package concurrent.queue;

import io.reactivex.Observer;

public interface PredicateSource<T> extends Observer<T> {
    boolean test(T t);
}
