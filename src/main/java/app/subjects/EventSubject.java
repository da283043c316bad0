package app.subjects;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A stream of events: a subscriber gets only the values sent after it subscribed (unlike
 * subjects.StateSubject, nothing is replayed). Values may be sent from any thread.
 */
public class EventSubject<T> extends Observable<T> {
    private final Subject<T> events = PublishSubject.<T>create().toSerialized();

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        events.subscribe(observer);
    }

    public void onNext(T value) {
        events.onNext(value);
    }
}
