/*
 * Nulls the host's a in the background; finish then only advances the queue.
 */
package exposure.tasks;

public final class ResetTask extends QueuedTask {
    public ResetTask(TaskHost host) {
        super(host);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        ((dg.d_2) host).a = null;
        return null;
    }
}
