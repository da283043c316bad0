/*
 * Maps a value according to mode. In mode 0 the context is a RetryWithDelay and each error becomes
 * either a delayed retry signal or the error passed through. In any other mode the context is a
 * SearchAdapter and the argument is stored as the result sources.
 */
package app.rx;

import app.search.ui.ResultsHolder;
import app.search.ui.SearchAdapter;

import functional.ValueMapper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.flowable.FlowableError;
import io.reactivex.internal.operators.flowable.FlowableTimer;

import functions.Defaults;
import io.reactivex.internal.functions.ObjectHelper;
public final class RetryOrPassThrough implements ValueMapper<Object, Object> {

    public final int mode;
    public final Object context;

    public RetryOrPassThrough(int mode, Object context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public Object apply(Object throwable) {
        switch (mode) {
            case 0:
                RetryWithDelay retryer = (RetryWithDelay) context;
                Throwable t = (Throwable) throwable;
                Observable<Long> stream;
                // The count goes up before the check, so maxRetries 3 allows two retries and the
                // third error passes through.
                if (++retryer.retryCount < retryer.maxRetries) {
                    // Retry
                    long delay = retryer.delayMillis;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    int bufferSize = Observable.bufferSize();
                    Scheduler scheduler = Schedulers.computation();
                    ObjectHelper.requireNonNull(unit, "unit is null");
                    ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                    // A single tick after delayMillis on the computation scheduler, with negative
                    // delays clamped to zero.
                    stream = Observable.timer(Math.max(0L, delay), unit, scheduler);
                } else {
                    // Pass through
                    int bufferSize = Observable.bufferSize();
                    ObjectHelper.requireNonNull(t, "throwable is null");
                    Defaults.ConstantSupplier supplier = new Defaults.ConstantSupplier<>(t);
                    // Re-emits the same throwable, which ends the retries.
                    stream = Observable.error(supplier);
                }
                return stream;
            default:
        }

        // In non-zero modes, context must be the search adapter and the argument the list of
        // sources found offline.
        SearchAdapter adapter = (SearchAdapter) context;
        // The adapter's existing results object is changed in place and returned, not copied.
        SearchAdapter.SearchResults holder = adapter.results;
        holder.data.sources = (List) throwable;
        return holder;
    }
}
