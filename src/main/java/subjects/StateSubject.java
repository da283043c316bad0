package subjects;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * An observable state: it holds the latest value, hands it to each new subscriber, then every
 * later value. Values may be set from any thread.
 */
public class StateSubject<T> extends Observable<T> {
    private final BehaviorSubject<T> state;
    private final Subject<T> input;

    public StateSubject() {
        this(BehaviorSubject.create());
    }

    public StateSubject(T initial) {
        this(BehaviorSubject.createDefault(initial));
    }

    private StateSubject(BehaviorSubject<T> state) {
        this.state = state;
        this.input = state.toSerialized();
    }

    public static <T> StateSubject<T> of(T initial) {
        return new StateSubject<>(initial);
    }

    public static <T> StateSubject<T> create(T initial) {
        return new StateSubject<>(initial);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        state.subscribe(observer);
    }

    public void onNext(T value) {
        input.onNext(value);
    }

    /** Ends the state with an error; subscribers get it instead of further values. */
    public void onError(Throwable error) {
        input.onError(error);
    }

    public void set(T value) {
        input.onNext(value);
    }

    /** The latest value, or null before the first. */
    public T getValue() {
        return state.getValue();
    }

    public T value() {
        return state.getValue();
    }

    public T current() {
        return state.getValue();
    }

    public T currentValue() {
        return state.getValue();
    }

    public T latest() {
        return state.getValue();
    }
}
