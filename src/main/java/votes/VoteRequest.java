package votes;

import com.google.gson.JsonObject;

/**
 * A vote on, or a report of, a comment post, kept as offline action 3 until it is sent: the post
 * id is the item acted on, the body the JSON sent.
 */
public class VoteRequest extends VoteRecord {
    public VoteRequest() {
        super(3);
    }

    public String getPostId() {
        return objectId;
    }

    public void setPostId(String postId) {
        objectId = postId;
    }

    public JsonObject getBody() {
        return data;
    }

    public void setBody(JsonObject body) {
        data = body;
    }

    /** The stored action's row id. */
    public long getVoteId() {
        return actionId;
    }
}
