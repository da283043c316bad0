/*
 * pending holds waiting tasks and active holds the running one. scheduleNext polls the head of
 * pending and runs it on a one-thread pool. QueuedTask.finish calls scheduleNext again after
 * clearing active.
 */
package exposure.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued tasks one after another on a single worker thread.
 */
public final class SerialExecutor implements QueuedTask.Scheduler {
    public final ArrayDeque<QueuedTask> pending = new ArrayDeque<>();
    public QueuedTask active = null;
    public final ThreadPoolExecutor executor;

    public SerialExecutor() {
        // Core and maximum size are both 1, with an unbounded queue. The one-second keep-alive
        // applies only to threads above the core size, so the single thread stays.
        executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public final void scheduleNext() {
        QueuedTask next = pending.poll();
        // active becomes null when pending is empty.
        active = next;
        if (next != null) {
            next.executeOnExecutor(executor);
        }
    }
}
