/*
 * Marks matching entries not visible. doInBackground turns payload into a string, and
 * onPostExecute hands it to finish. finish walks the registry at yf.a_2.c and updates each entry
 * whose i is in pageIds, as long as its state passes the timestamp check. It then calls
 * super.finish so the queue advances.
 */
package exposure.tasks;

import c20.n_2;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

import xf.i_2;

public final class HiddenExposureTask extends ExposureTask {

    public HiddenExposureTask(dg.d_2 host, HashSet analyticIds, JSONObject payload, long timestamp) {
        super(host, analyticIds, payload, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return payload.toString();
    }

    @Override
    public final void onPostExecute(Object result) {
        finish((String) result);
    }

    @Override
    public final void finish(String result) {
        yf.a_2 reg = yf.a_2.c;
        // When yf.a_2.c is null, nothing is updated, but super.finish below still runs.
        if (reg != null) {
            for (i_2 adView : Collections.unmodifiableCollection(reg.a)) {
                if (pageIds.contains(adView.i)) {
                    cg.a_2 adState = adView.f;
                    // An entry is skipped when adState.c exceeds timestamp. Example: timestamp 100
                    // against c 120 leaves the entry untouched, while c 100 passes.
                    if (timestamp >= adState.c) {
                        cg.a_2.a_3 current = adState.b;
                        cg.a_2.a_3 notVisible = cg.a_2.a_3.AD_STATE_NOTVISIBLE;
                        // Only notify when the state actually changes.
                        if (current != notVisible) {
                            adState.b = notVisible;
                            n_2.d(adState.e(), "setNativeViewHierarchy", result);
                        }
                    }
                }
            }
        }
        // Must run after the loop on every path; skipping it leaves the scheduler's active slot
        // set, and nothing further is started.
        super.finish(result);
    }
}
