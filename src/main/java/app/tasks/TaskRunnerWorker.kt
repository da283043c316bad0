/*
 * Loops pulling the next task from a TaskRunner under its lock and running it, and exits once none
 * is left. A failing run makes the worker resubmit itself to the backend before rethrowing, so the
 * loop continues on another thread.
 */
package app.tasks

import java.util.logging.Level

class TaskRunnerWorker(
  @JvmField val taskRunner: TaskRunner
) : Runnable {
  override fun run() {
    while (true) {
      val task = synchronized(taskRunner) { taskRunner.takeNextTask() } ?: return

      // The queue is asserted non-null, so a taken task without a queue throws here.
      val queue = task.queue!!
      val logTasks = TaskRunner.logger.isLoggable(Level.FINE)
      val startNanos: Long = when {
        logTasks -> {
          val startNanos = queue.taskRunner.backend.nanoTime()
          TaskLogger.log(task, queue, "starting")
          startNanos
        }
        else -> -1L // Not logging.
      }

      // Stays false if runTask throws, so the finally block logs a failed run when FINE is
      // enabled.
      var completedNormally = false
      try {
        try {
          TaskRunner.runTask(taskRunner, task)
        } catch (e: Throwable) {
          // Hand the loop to a fresh worker before the failure propagates.
          taskRunner.backend.execute(this)
          throw e
        }
        completedNormally = true
      } finally {
        if (logTasks) {
          val elapsedNanos = queue.taskRunner.backend.nanoTime() - startNanos
          if (completedNormally) {
            TaskLogger.log(task, queue, "finished run in ${TaskLogger.formatDuration(elapsedNanos)}")
          } else {
            TaskLogger.log(task, queue, "failed a run in ${TaskLogger.formatDuration(elapsedNanos)}")
          }
        }
      }
    }
  }
}
