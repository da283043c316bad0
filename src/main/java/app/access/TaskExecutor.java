/*
 * Wraps a ThreadPoolExecutor with a bounded queue and named non-daemon threads, logging tasks it
 * cannot accept instead of throwing. Tasks are TaskRunnables whose cancel flag lets
 * FilteringThreadPool skip them when they are handed over. DEFAULT_EXECUTOR and backgroundQueue
 * are the two shared instances.
 */
package app.access;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;
import text.BidiTextHelper;

public class TaskExecutor {
   public static final TaskExecutor DEFAULT_EXECUTOR;
   public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
   public ThreadPoolExecutor executor;

   static {
      // Static initializers run in textual order, so CPU_COUNT is already set here. Placed above
      // it, CPU_COUNT would still be 0 and this pool would get 1 core thread and 1 maximum.
      DEFAULT_EXECUTOR = new TaskExecutor("PRCommon");
   }

   /** The work that follows a finished download part (indexing, the fit-page render), one task at a time. */
   public static final TaskExecutor backgroundQueue = new TaskExecutor("DownloadBackground", 1, 1);

   /** The tasks waiting for a thread; a cancelled download request is taken out before it runs. */
   public BlockingQueue<Runnable> getActiveTasks() {
      // The pool's live queue, not a copy; removing a task from it means that task never runs.
      return this.executor.getQueue();
   }

   /** Queues a task again, e.g. a download request to retry. */
   public void enqueue(TaskRunnable task) {
      submit(task);
   }

   public void add(TaskRunnable task) {
      submit(task);
   }

   public final void submit(TaskRunnable task) {
      try {
         // After shutdown, or when the queue and all threads are full, the task is rejected,
         // logged and dropped.
         this.executor.execute(task);
      } catch (RejectedExecutionException e) {
         Logger.log(e);
      }

   }

   public void shutdown() {
      this.executor.shutdown();
   }

   public TaskExecutor(String name) {
      // With 4 processors this gives 9 core threads and up to 17. Because the queue holds 128,
      // threads beyond the core start only once it is full.
      this(name, CPU_COUNT * 2 + 1, CPU_COUNT * 4 + 1);
   }

   public TaskExecutor(String name, int corePoolSize, int maximumPoolSize) {
      // Threads above the core count exit after one idle second.
      this.executor = new FilteringThreadPool(corePoolSize, maximumPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128), new NamedThreadFactory(name));
   }

   public TaskExecutor(String name, ThreadPoolExecutor executor) {
      this.executor = executor;
   }

   public static class NamedThreadFactory implements ThreadFactory {
      public final String namePrefix;
      public final AtomicInteger threadCounter = new AtomicInteger(1);

      public NamedThreadFactory(String name) {
         this.namePrefix = BidiTextHelper.concat(name, "-thread-");
      }

      @Override
      public Thread newThread(Runnable runnable) {
         // Threads are numbered from 1 upward per factory, after the prefix built from name.
         Thread thread = new Thread(runnable, this.namePrefix + this.threadCounter.getAndIncrement());
         if (thread.isDaemon()) {
            thread.setDaemon(false);
         }

         // 5 is Thread.NORM_PRIORITY. A new thread copies the creating thread's daemon state and
         // priority, so both are reset here.
         if (thread.getPriority() != 5) {
            thread.setPriority(5);
         }

         return thread;
      }
   }

   public abstract static class TaskRunnable implements Runnable {
      public final AtomicBoolean cancelled = new AtomicBoolean();

      public void cancel() {
         // Only sets the flag, which has effect only where it is read; FilteringThreadPool reads
         // it when execute is called.
         this.cancelled.set(true);
      }
   }
}
