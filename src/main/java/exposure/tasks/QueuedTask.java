/*
 * AsyncTask base whose completion hands control back to its Scheduler. onPostExecute passes the
 * background result to finish. finish clears the SerialExecutor's active slot and starts the next
 * pending task.
 */
package exposure.tasks;

import android.os.AsyncTask;

public abstract class QueuedTask extends AsyncTask {
    public final TaskHost host;
    /**
     * While null, finish leaves the queue alone. Any Scheduler other than SerialExecutor fails the
     * cast in finish.
     */
    public Scheduler task;

    public QueuedTask(TaskHost host) {
        this.host = host;
    }

    // Releases the scheduler so it can start the next queued task.
    public void finish(String result) {
        Scheduler scheduler = task;
        if (scheduler != null) {
            SerialExecutor executor = (SerialExecutor) scheduler;
            executor.active = null;
            executor.scheduleNext();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        finish((String) result);
    }

    public static interface TaskHost {}

    public static interface Scheduler {}
}
