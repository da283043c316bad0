/*
 * Error handler in the shape RxJava's retryWhen takes; it maps each upstream error through
 * RetryOrPassThrough in mode 0.
 */
package app.rx;

import functional.ValueMapper;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

public final class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    public final int maxRetries;
    public final int delayMillis;
    /**
     * Never reset, so one instance's retry budget is shared by every error it sees.
     */
    public int retryCount;

    public RetryWithDelay(final int maxRetries, final int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> argument) {
        return argument.flatMap((ValueMapper) new RetryOrPassThrough(0, this));
    }
}
