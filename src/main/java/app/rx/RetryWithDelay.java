package app.rx;

import functional.ValueMapper;

import io.reactivex.Observable;

public final class RetryWithDelay implements ValueMapper<Object, Object> {

    public final int maxRetries;
    public final int delayMillis;
    /**
     * Counts across every error this instance sees and is never reset, so a reused instance keeps
     * its count.
     */
    public int retryCount;

    public RetryWithDelay(final int maxRetries, final int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    @Override
    public Object apply(Object argument) {
        return ((Observable) argument).flatMap(new RetryOrPassThrough(0, this));
    }
}
