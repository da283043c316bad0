/*
 * Process-wide event bus built on a single serialized PublishSubject. Every static and Bus method
 * posts to or filters that same subject. Subscribers receive only events posted after they
 * subscribe, filtered by ofType to the requested class and its subclasses.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class SubjectHolder {
    public static final SubjectHolder INSTANCE = new SubjectHolder();
    /** The same bus, under the names its callers use. */
    public static final Bus instance = new Bus();
    public static final Bus bus = instance;

    public final Subject<Object> subject;

    public SubjectHolder() {
        Subject<Object> publishSubject = PublishSubject.create();
        // Serialized so that onNext may be called from several threads without overlapping
        // emissions.
        subject = publishSubject.toSerialized();
    }

    public static <T> Observable<T> ofType(final Class<T> c) {
        return INSTANCE.subject.ofType(c);
    }

    public static <T> Observable<T> listen(final Class<T> c) {
        return ofType(c);
    }

    public static <T> Observable<T> ofThread(final Class<T> c) {
        return ofType(c);
    }

    public static <T> Observable<T> of(final Class<T> c) {
        return ofType(c);
    }

    public static void post(final Object o) {
        INSTANCE.subject.onNext(o);
    }

    public static void publish(final Object o) {
        post(o);
    }

    /** Instance view of the bus for callers that hold it as an object. */
    public static final class Bus {
        public <T> Observable<T> ofType(final Class<T> c) {
            return SubjectHolder.ofType(c);
        }

        public <T> Observable<T> listen(final Class<T> c) {
            return SubjectHolder.ofType(c);
        }

        public void post(final Object o) {
            SubjectHolder.post(o);
        }

        public void publish(final Object o) {
            SubjectHolder.post(o);
        }
    }
}
