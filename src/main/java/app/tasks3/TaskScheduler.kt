package app.tasks3

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs cleanup and other short jobs one after another on a single background thread, in the
 * order they were scheduled.
 */
class TaskScheduler {

    abstract class Task : Runnable

    companion object {
        private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "TaskScheduler").apply { isDaemon = true }
        }

        @JvmStatic
        fun schedule(task: Task) {
            executor.execute(task)
        }
    }
}
