package legacyapi;

import com.google.gson.JsonObject;

import votes.CollectionsRequest;

/**
 * Creating a bookmark collection while the REST API can't be reached: kept as an offline
 * collections action whose data (the params) holds the title and visibility.
 */
public class CreateCollectionRequest extends CollectionsRequest {
    public CreateCollectionRequest() {
        super(6);
    }

    public JsonObject getParams() {
        return data;
    }

    public void setParams(JsonObject params) {
        data = params;
    }
}
