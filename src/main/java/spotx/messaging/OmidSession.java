/*
 * Holds the state of one OMID ad session on a WebView bus: the partner and session configuration,
 * the running AdView session and the handler id that started it. endSession stops the session only
 * for a matching handler id and reports "didEnd" on the bus.
 */
package spotx.messaging;

import android.app.Activity;

import app.ads.AdRequest;
import app.omid.AdView;
import app.omid.OmidPartner;
import app.omid.OmidSessionConfig;

import java.util.ArrayList;
import java.util.HashMap;

public final class OmidSession {
    public static final int NO_HANDLER = 0;
    public final Activity activity;
    public final MessageBusWebView messenger;
    public OmidPartner partnerConfig;
    public OmidSessionConfig adSessionConfig;
    public AdView adSession;
    public Object handlerId;
    public ArrayList<AdRequest.Obstruction> obstructions;

    public OmidSession(MessageBusWebView messageBusWebView, Activity activity) {
        this.messenger = messageBusWebView;
        this.activity = activity;
    }

    public final void endSession(Object handlerId) {
        if (handlerId != null) {
            // A null id, a different id or no running session leaves everything unchanged and
            // sends nothing.
            if (handlerId.equals(this.handlerId)) {
                AdView adSession = this.adSession;
                if (adSession != null) {
                    adSession.finish();

                    HashMap payload = new HashMap();
                    payload.put("event", "didEnd");
                    // The payload reads handlerId before both fields are cleared below, so didEnd
                    // carries the id of the session it ended.
                    payload.put("handlerId", this.handlerId);

                    this.messenger.dispatch(
                            new Message2("OmidRouteMessage", payload)
                    );

                    this.adSession = null;
                    this.handlerId = null;
                }
            }
        }
    }
}
