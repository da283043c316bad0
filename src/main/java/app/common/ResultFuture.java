package app.common;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A reply that arrives later: whoever completes it sets result or error, then done (and failed for
 * an error), and wakes the waiting thread with notifyAll on this object.
 */
public class ResultFuture<V, E extends Exception> implements Future<V> {
    public volatile V result;
    public volatile E error;
    public volatile boolean failed;
    public volatile boolean done;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /** Waits until the future is done; a failed future gives null. */
    @Override
    public synchronized V get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result;
    }

    /** Waits at most the given time; throws TimeoutException when no reply came by then. */
    @Override
    public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException();
            }
            wait(left);
        }
        return result;
    }
}
