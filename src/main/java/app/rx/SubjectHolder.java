package app.rx;

import processors.PublishSubject;
import processors.SerializedSubject;
import processors.Subject;

import streams.FilterStream;
import streams.ObservableSource;

import functions.Defaults;

public class SubjectHolder {
    public static final SubjectHolder INSTANCE = new SubjectHolder();

    public final Subject<Object> subject;

    public SubjectHolder() {
        Subject publishSubject = new PublishSubject<>();
        // Serialized so post() may be called from several threads.
        subject = !(publishSubject instanceof SerializedSubject) ? new SerializedSubject<>(publishSubject) : publishSubject;
    }

    /**
     * Emits only posted objects that are instances of c, cast to c.
     */
    public ObservableSource ofType(final Class c) {
        Subject<Object> source = subject;
        Defaults.ClassFilter filter = new Defaults.ClassFilter<>(c);
        FilterStream filtered = new FilterStream<>(source, filter);
        Defaults.ClassMapper mapper = new Defaults.ClassMapper<>(c);
        return new ObservableSource<>(filtered, mapper);
    }

    /**
     * Subscribers see only objects posted after they subscribe.
     */
    public void post(final Object o) {
        subject.onNext(o);
    }
}
