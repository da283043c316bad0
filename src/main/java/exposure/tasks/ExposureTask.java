/*
 * Base for queued tasks that carry a payload, a timestamp and page ids. The ids are copied, so
 * later changes to the caller's set don't reach the task.
 */
package exposure.tasks;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ExposureTask extends QueuedTask {
    public final HashSet<String> pageIds;
    public final JSONObject payload;
    public final long timestamp;

    public ExposureTask(dg.d_2 host, HashSet analyticIds, JSONObject payload, long timestamp) {
        super(host);
        this.pageIds = new HashSet<>(analyticIds);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
