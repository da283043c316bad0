package app.rx;

import app.search.ui.ResultsHolder;
import app.search.ui.ResultsLoader;

import functional.ValueMapper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import reactive.EventStream;
import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;
import streams.ErrorStream;
import streams.TimerStream;
import io.reactivex.internal.operators.flowable.FlowableError;
import io.reactivex.internal.operators.flowable.FlowableTimer;

import support.Defaults;
import io.reactivex.internal.functions.ObjectHelper;
/**
 * Mode 0 decides between retry and failure for RetryWithDelay. Every other mode stores a result
 * list into a ResultsHolder.
 */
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
                EventStream<Long> stream;
                // Pre-increment means that with maxRetries 3, errors 1 and 2 retry and the third
                // passes through, so at most maxRetries - 1 retries happen.
                if (++retryer.retryCount < retryer.maxRetries) {
                    // Retry
                    long delay = retryer.delayMillis;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    int bufferSize = EventStream.BUFFER_SIZE;
                    Scheduler scheduler = Schedulers.computation();
                    ObjectHelper.requireNonNull(unit, "unit is null");
                    ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                    // A negative delay is clamped to zero.
                    stream = new FlowableTimer(Math.max(0L, delay), unit, scheduler);
                } else {
                    // Pass through
                    int bufferSize = EventStream.BUFFER_SIZE;
                    ObjectHelper.requireNonNull(t, "throwable is null");
                    Defaults.ConstantSupplier supplier = new Defaults.ConstantSupplier<>(t);
                    // Re-emits the original error, so the retry chain ends with it.
                    stream = new FlowableError<>(supplier);
                }
                return stream;
            default:
        }

        // In non-zero modes, context must be a ResultsFilterImpl and the argument a List.
        ResultsLoader.ResultsFilterImpl outer = (ResultsLoader.ResultsFilterImpl) context;
        ResultsHolder holder = outer.outer.holder;
        holder.results.items = (List<Object>) throwable;
        return holder;
    }
}
