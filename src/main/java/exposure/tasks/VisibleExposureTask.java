/*
 * Marks matching entries visible. doInBackground returns null when ag.a_2.e accepts payload
 * against host.a. Otherwise it stores payload in host.a and returns it as a string. finish updates
 * entries only for a non-empty string and always calls super.finish.
 */
package exposure.tasks;

import android.text.TextUtils;

import c20.n_2;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

import xf.i_2;

public final class VisibleExposureTask extends ExposureTask {
    public VisibleExposureTask(dg.d_2 host, HashSet analyticIds, JSONObject payload, long timestamp) {
        super(host, analyticIds, payload, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        dg.d_2 host = (dg.d_2) this.host;
        // Skip publishing when the payload matches the last one sent.
        if (ag.a_2.e(payload, host.a)) {
            return null;
        } else {
            // This runs on the worker thread before finish, so the next queued task compares
            // against this payload.
            host.a = payload;
            return payload.toString();
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        finish((String) result);
    }

    @Override
    public final void finish(String result) {
        // TextUtils.isEmpty treats null as empty, so a skipped payload updates no entry.
        if (!TextUtils.isEmpty(result)) {
            yf.a_2 reg = yf.a_2.c;
            if (reg != null) {
                for (i_2 adView : Collections.unmodifiableCollection(reg.a)) {
                    if (pageIds.contains(adView.i)) {
                        cg.a_2 adState = adView.f;
                        if (timestamp >= adState.c) {
                            // Unlike the hidden task, this sets the state and notifies each
                            // matching entry even when it is already visible.
                            adState.b = cg.a_2.a_3.AD_STATE_VISIBLE;
                            n_2.d(adState.e(), "setNativeViewHierarchy", result);
                        }
                    }
                }
            }
        }
        // Runs whether or not any entry was updated, so the queue always advances.
        super.finish(result);
    }
}
