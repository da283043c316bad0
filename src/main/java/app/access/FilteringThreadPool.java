/*
 * Thread pool that refuses to start tasks already marked cancelled when they are handed to
 * execute; every other runnable passes straight through.
 */
package app.access;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FilteringThreadPool extends ThreadPoolExecutor {
   // Cancelled tasks are not queued
   @Override
   public final void execute(Runnable runnable) {
      // A cancelled TaskRunnable is dropped with no rejection handler call and no exception, so
      // the caller gets no sign it was skipped.
      if (!(runnable instanceof TaskExecutor.TaskRunnable) || !((TaskExecutor.TaskRunnable)runnable).cancelled.get()) {
         super.execute(runnable);
      }

   }

   public FilteringThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue queue, ThreadFactory factory) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, factory);
   }
}
