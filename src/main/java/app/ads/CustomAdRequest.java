package app.ads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An ad request with the publisher's own parameters: custom targeting, playback settings and the
 * supply chain object sent as they are.
 */
public class CustomAdRequest extends AdRequest {
    public final Map<String, Object> customParams = new HashMap<>();
    public final Map<String, Object> playbackParams = new HashMap<>();
    public JSONObject supplyChain;

    /** The parameters as one JSON object; nested maps and lists are wrapped too. */
    public static JSONObject toJson(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            } catch (org.json.JSONException e) {
                // A key that JSON cannot take is left out.
            }
        }
        return json;
    }
}
