package legacyapi;

import com.google.gson.JsonObject;

import votes.CollectionsRequest;

/**
 * Renaming a bookmark collection or changing its visibility while the REST API can't be reached:
 * an offline collections action on the collection's id, whose data (the params) holds the new title
 * and visibility.
 */
public class UpdateCollectionRequest extends CollectionsRequest {
    public UpdateCollectionRequest() {
        super(7);
    }

    public String getCollectionId() {
        return objectId;
    }

    public void setCollectionId(String collectionId) {
        objectId = collectionId;
    }

    public JsonObject getParams() {
        return data;
    }

    public void setParams(JsonObject params) {
        data = params;
    }
}
